/*
 * Robolectric tests that open the "my" screens in MainActivity, drive them with taps and typed
 * text, and check what they show, toast, store in local tables or start as intents. Asynchronous
 * work is awaited with settle() and waitFor() before each check. launch() has to run first,
 * because open(), top() and register() all read the activity it sets up. Tests that need a
 * logged-in member call register(), which returns the session key that the collect requests take.
 */
package com.renvavo.fitsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.extend.app.fragment.BaseFragment;
import android.extend.util.ResourceUtil;
import android.extend.widget.MenuBar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renvavo.fitsapp.app.FragmentActivity;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.WebViewActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.app.my.*;
import com.renvavo.fitsapp.app.product.*;
import com.renvavo.fitsapp.app.search.SearchFragment;
import com.renvavo.fitsapp.data.CombinePublishInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.db.CombineDBHelper;
import com.renvavo.fitsapp.data.db.ProductHistoryDBHelper;

/** H1–H8: the "my" screens that nothing opens, each opened in MainActivity and run as a user does. */
public class MyScreensJobsTest extends AppTestBase {

    /** H1: both favourite tabs list what the member collected; cancel removes it, then the empty toasts show. */
    @Test
    public void favouritesListAndCancel() {
        launch();
        String key = register("13911150001");
        // The product and combine collects are sent under the new member's key; settle() then lets
        // both finish before the collect screen loads its lists.
        RequestManager.addProductCollect(activity, key, "242", null);
        RequestManager.addCombineCollect(activity, key, "1", null);
        settle();
        View screen = open(new CollectProductFragment()).getView();
        MenuBar tabs = in(screen, "menubar");
        assertTrue(waitFor(() -> texts(screen).contains("羊毛呢大衣")));
        // Tapping the focus button on the shown row cancels that collect, and the row's absence is
        // checked straight away rather than through waitFor.
        tap(in(screen, "product_focus"));
        assertFalse(texts(screen).contains("羊毛呢大衣"));
        tap(tabs.getMenu(1));
        assertTrue(waitFor(() -> texts(screen).contains("周末休闲")));
        tap(in(screen, "product_focus"));
        assertFalse(texts(screen).contains("周末休闲"));
        // Going back to an emptied tab is what brings up the empty-list toast, which is why both
        // tabs are revisited after their cancels.
        tap(tabs.getMenu(0));
        assertTrue(waitFor(() -> "没有关注单品哦，赶紧去关注一个！".equals(lastToast())));
        tap(tabs.getMenu(1));
        assertTrue(waitFor(() -> "没有关注搭配哦，赶紧去关注一个！".equals(lastToast())));
    }

    /** H2: a product opened from home is in the history; its delete button removes it from list and table. */
    @Test
    public void historyListsViewedProductAndDeletes() {
        launch();
        // Opening a product from the home list is what records it in the viewing history that the
        // history screen reads.
        tapText(activity, "羊毛呢大衣");
        assertTrue(top() instanceof ProductDetailsFragment);
        activity.onBackPressed();
        settle();
        View screen = open(new ProductHistoryFragment()).getView();
        assertTrue(texts(screen).contains("羊毛呢大衣"));
        tap(in(screen, "delect_button"));
        assertFalse(texts(screen).contains("羊毛呢大衣"));
        // The delete button must clear the history table as well as the shown list.
        assertTrue(ProductHistoryDBHelper.getInstance().queryAll(activity).isEmpty());
    }

    /**
     * H4, then H3: one saved outfit is deleted with its image; the other is published with name, category
     * and tag after the checks, its row is marked published, and both published-combine screens list it.
     */
    @Test
    public void savedOutfitPublishesAndListsAsMyCombine() throws IOException {
        launch();
        register("13911150004");
        File[] shots = {new File(activity.getFilesDir(), "a.jpg"), new File(activity.getFilesDir(), "b.jpg")};
        String[][] goods = {{"244", "牛仔短外套"}, {"242", "羊毛呢大衣"}};
        for (int i = 0; i < 2; i++) {
            try (FileOutputStream out = new FileOutputStream(shots[i])) {
                // These bytes open with the JPEG start-of-image marker and close with the end
                // marker, which is enough to put a file at screenshotImagePath.
                out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
            }
            CombinePublishInfo outfit = new CombinePublishInfo();
            outfit.screenshotImagePath = shots[i].getPath();
            ProductItem item = new ProductItem();
            item.goods_id = goods[i][0];
            item.goods_name = goods[i][1];
            item.goods_price = 599;
            outfit.combineProducts = new ProductItem[] {item};
            // Both rows go in unpublished, so queryAll(activity, false) counts them here and
            // queryAll(activity, true) later holds only the published one.
            CombineDBHelper.getInstance().insert(activity, outfit);
        }

        View saved = open(new CombineReleasedFragment()).getView();
        // The 599 set on each item is shown formatted as "599.0".
        assertTrue(texts(saved).contains("599.0"));
        tap(in(saved, "delect_image"));
        // Deleting the first saved outfit must remove its screenshot file as well as its row.
        assertFalse(shots[0].exists() || texts(saved).contains("牛仔短外套"));
        assertEquals(1, CombineDBHelper.getInstance().queryAll(activity, false).size());
        tapText(saved, "羊毛呢大衣");
        // The remaining outfit is selected first, so the release button opens the publish screen
        // for it.
        tap(in(saved, "in_release"));
        View publish = top().getView();
        // The category tree loads asynchronously, so saving waits until its labels appear.
        assertTrue(waitFor(() -> texts(publish).contains("女士搭配") && texts(publish).contains("休闲")));
        tap(in(publish, "save_button"));
        // The save checks run in order: the name is checked first, and the category only once a
        // name is set.
        assertEquals("请输入搭配名称", lastToast());
        ((EditText) in(publish, "match_title")).setText("街头休闲");
        tap(in(publish, "save_button"));
        assertEquals("请选择分类", lastToast());
        // The category is picked as a path of three labels inside the class_item view, and the tag
        // is then picked from the whole screen.
        View categories = in(publish, "class_item");
        tapText(categories, "女士搭配");
        tapText(categories, "风格");
        tapText(categories, "休闲");
        tapText(publish, "约会");
        tap(in(publish, "save_button"));
        // The last toast is passed as the message, so a failure reports what was shown instead of
        // the success text.
        assertTrue(lastToast(), waitFor(() -> "发布成功".equals(lastToast())));
        List<CombinePublishInfo> published = CombineDBHelper.getInstance().queryAll(activity, true);
        assertEquals("街头休闲", published.get(0).combineName);
        assertEquals("约会", published.get(0).combineTags[0].tag_name);

        View mine = open(new MyPublishCombineFragment()).getView();
        assertTrue(waitFor(() -> texts(mine).contains("街头休闲")));
        tapText(mine, "街头休闲");
        assertTrue(top() instanceof CombineDetailsFragment);
        View inRelease = open(new CombineInReleaseFragment()).getView();
        assertTrue(waitFor(() -> texts(inRelease).contains("街头休闲")));
        assertTrue(texts(inRelease).contains("109"));
    }

    /** H5: the help tabs open the chat, the dialer and the message screen; empty and blank messages fail. */
    @Test
    public void helpChatCallAndMessage() {
        launch();
        View screen = open(new UserHelpFragment()).getView();
        tapText(screen, "在线客服");
        // getNextStartedActivity consumes the recorded intent, so each check reads only the intent
        // started by the tap just before it.
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tapText(screen, "电话客服");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:4001234567", dial.getDataString());
        tapText(screen, "留言");
        assertTrue(top() instanceof UserHelpEmailFragment);
        View message = top().getView();
        tap(in(message, "ensure_button"));
        assertEquals("建议内容不能为空", lastToast());
        EditText content = in(message, "content");
        // Whitespace passes the screen's empty-content check but the submission fails, which is
        // why the failure toast is awaited.
        content.setText("   ");
        tap(in(message, "ensure_button"));
        assertTrue(waitFor(() -> "提交失败".equals(lastToast())));
        content.setText("希望多一些大码");
        tap(in(message, "ensure_button"));
        assertTrue(waitFor(() -> "提交成功".equals(lastToast())));
        // A successful submission clears the input.
        assertEquals("", content.getText().toString());
    }

    /** H6: settings open the password reset, clear the image cache and log out back to home. */
    @Test
    public void settingsResetClearCacheLogout() {
        launch();
        File cache = new File(activity.getCacheDir(), "extend_cache");
        // The cache folder must hold files at the start, so that its removal at the end shows the
        // clear actually ran.
        assertTrue(cache.list().length > 0);
        View screen = open(new UserSetFragment()).getView();
        tapText(screen, "修改密码");
        assertEquals(FragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tapText(screen, "清除缓存");
        assertTrue(waitFor(() -> "清理缓存已完成.".equals(lastToast())));
        assertFalse(cache.exists());
        tapText(screen, "退出登录");
        assertFalse(LoginHelper.isLogin());
        // Logging out pops every pushed screen, leaving an empty back stack on the home screen.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** H7: each static screen opens without error; the wallet's and the commission's rows open theirs. */
    @Test
    public void staticScreensOpen() {
        launch();
        BaseFragment[] screens = {new UserClientFragment(), new UserClientOrderFragment(), new UserStoreHeadFragment(),
            new UserStoreLevelFragment(), new UserWechatFragment(), new EditPictureFragment(), new OrderDetailsFragment(99f),
            new ShoppingCartOrderStatusFragment(), new PorductDiscountStoresFragment(), new ProductItemFragmet(),
            new CombineRecommengItemListFragment(), new ItemRecommendtionItemListFragment(), new MyMessageFragment(),
            new UserCenterFragment(), new BeautifythepicturesFragment()};
        for (BaseFragment screen : screens) {
            // isResumed confirms that add plus settle brought each screen fully up without
            // throwing.
            assertTrue(open(screen).isResumed());
        }
        View wallet = open(new UserWalletFragment()).getView();
        // Each pair is a wallet row's label and the simple class name of the screen it pushes.
        // After the loop, the commission screen is on top.
        String[][] rows = {{"资金明细", "UserMoneydetailFragment"}, {"支付密码", "UserPayPasswardFragment"},
            {"我的银行卡", "UserMyCardsFragment"}, {"我的佣金", "UserCommissionFragment"}};
        for (String[] row : rows) {
            tapText(wallet, row[0]);
            assertEquals(row[1], top().getClass().getSimpleName());
        }
        // The commission view is kept so its rule button can still be tapped after the detail
        // screen covers it.
        View commission = top().getView();
        tap(in(commission, "money_detail"));
        assertTrue(top() instanceof UserCommissonDetailFragment);
        tap(in(commission, "rule"));
        assertTrue(top() instanceof UserCommissionRuleFragment);
    }

    /** H8: the store-group page shows the ads; tapping one searches its keyword. */
    @Test
    public void storeGroupAdOpensSearch() {
        launch();
        View screen = open(new UserStoreGroupFragment()).getView();
        ViewPager pager = in(screen, "viewpager");
        // The ads arrive asynchronously; once three are loaded, one dot per ad must be in the dot
        // container.
        assertTrue(waitFor(() -> pager.getAdapter().getCount() == 3));
        assertEquals(3, ((ViewGroup) in(screen, "dot_container")).getChildCount());
        tap(pager.getChildAt(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Robolectric records the started intent without launching it, so a FragmentActivity is
        // built from that intent to see which screen it shows.
        FragmentActivity search = Robolectric.buildActivity(FragmentActivity.class, next).setup().get();
        settle();
        assertTrue(search.getSupportFragmentManager().findFragmentById(ResourceUtil.getId(search, "fragment_container"))
                instanceof SearchFragment);
        // The search results must contain the ad keyword's match and leave out the other product.
        assertTrue(waitFor(() -> texts(search).contains("羊毛呢大衣") && !texts(search).contains("圆领卫衣")));
    }

    /** Opens the screen in MainActivity the way the app opens its other screens. */
    private <T extends BaseFragment> T open(T screen) {
        // settle() runs the pending transaction, so the returned fragment already has a view for
        // the caller to search.
        BaseFragment.add(MainActivity.instance, screen, true);
        settle();
        return screen;
    }

    /** The screen on top of MainActivity's fragment container. */
    private Fragment top() {
        // The container id is looked up by name through ResourceUtil, the same way the tests look
        // up other views.
        return activity.getSupportFragmentManager().findFragmentById(ResourceUtil.getId(activity, "fragment_container"));
    }

    /** Registers a new member through the app's register call, which logs it in; returns its key. */
    private String register(String phone) {
        // The result is not asserted; this only gives any login begun by launch() time to finish
        // before registering.
        waitFor(LoginHelper::isLogin);
        LoginHelper.getRegisterVerifyCode(activity, phone, null);
        // The test server keeps the last code sent to each phone, and register() submits it as the
        // member would.
        assertTrue(waitFor(() -> server.lastSmsCode(phone) != null));
        LoginHelper.register(activity, phone, "123456", server.lastSmsCode(phone), null);
        // Registration ends once the logged-in member's name ends with the phone's last four
        // digits: for "13911150001", substring(7) gives "0001".
        assertTrue(waitFor(() -> LoginHelper.getLoginResponse().datas.member_name.endsWith(phone.substring(7))));
        return key();
    }
}
