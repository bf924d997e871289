package com.renvavo.fitsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.extend.util.ResourceUtil;
import android.extend.widget.waterfall.ScrollWaterfallView;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.app.FragmentActivity;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.db.ProductHistoryDBHelper;
import com.unity3d.player.UnityPlayer;

/** B1–B12: home feed, ad banner, category lists, shop tab, search, product details, favourites, share, try-on. */
public class BrowseJobsTest extends AppTestBase {

    /** B1 + B7: the home grid lists the goods by sales; a card opens its details, which go into the browsing history. */
    @Test
    public void homeFeedOpensDetailsAndRecordsHistory() {
        launch();
        List<String> t = texts(activity);
        assertTrue(t.toString(), t.containsAll(Arrays.asList("外套", "卫衣", "连衣裙", "￥ 289.0")));
        assertTrue(t.toString(), t.indexOf("碎花连衣裙") < t.indexOf("儿童T恤") && t.indexOf("儿童T恤") < t.indexOf("连帽卫衣"));

        tapText(activity, "羊毛呢大衣");
        View details = top(activity);
        assertTrue(texts(details).toString(), texts(details).containsAll(Arrays.asList("羊毛呢大衣", "￥ 599.0")));
        assertEquals(2, ((ViewGroup) in(details, "dot_container")).getChildCount());
        assertEquals("羊毛呢大衣", ProductHistoryDBHelper.getInstance().query(activity, "242").goods_name);
        tap(in(details, "details_back"));
        assertTrue(top(activity) != details);

        // Recreated with the details open (a configuration change or a restore), the app starts afresh.
        tapText(activity, "羊毛呢大衣");
        activity.recreate();
        settle();
        assertTrue(MainActivity.instance != null && MainActivity.instance != activity);
    }

    /** B2: a tap on an ad page opens search in a new screen with the ad's keyword, already searched. */
    @Test
    public void adBannerOpensSearchWithItsKeyword() {
        launch();
        ViewPager ads = view(activity, "viewpager");
        assertEquals(3, ((ViewGroup) view(activity, "dot_container")).getChildCount());
        tap(ads.getChildAt(0));
        Activity search = started(activity);
        assertEquals("大衣", ((EditText) view(search, "main_input")).getText().toString());
        assertTrue(waitFor(() -> texts(top(search)).contains("羊毛呢大衣")));
    }

    /** B3: a home shortcut lists its category by sales, 16 a page, the next one at the end of the list, none past the last; a card opens the details. */
    @Test
    public void categoryShortcutListsItsGoods() {
        launch();
        tap(view(activity, "home_coat"));
        assertTrue(waitFor(() -> texts(top(activity)).contains("长款风衣")));
        List<String> t = texts(top(activity));
        assertEquals("外套", t.get(1));
        assertEquals(Arrays.asList("羊毛呢大衣", "针织开衫", "牛仔短外套", "长款风衣"), names(t).subList(0, 4));
        ScrollWaterfallView list = find(top(activity), ScrollWaterfallView.class);
        assertEquals(16, cells(list).size());
        String asked = urlsAskedDuring(() -> {
            list.scrollTo(0, list.getChildAt(0).getHeight());
            assertTrue(waitFor(() -> cells(list).size() == 18));
            list.scrollTo(0, list.getChildAt(0).getHeight());
            settle();
        });
        assertTrue(asked, asked.contains("curpage=2") && !asked.contains("curpage=3"));
        tapText(activity, "针织开衫");
        assertTrue(texts(top(activity)).contains("￥ 199.0"));
    }

    /** B4: the shop tab shows the rows of "女士单品" only, whose tiles and headers open their lists, and the recommended goods. */
    @Test
    public void shopTabListsCategoriesAndRecommendations() {
        launch();
        tapText(activity, "商城");
        assertTrue(waitFor(() -> texts(activity).contains("手提包") && texts(activity).contains("雪纺连衣裙")));
        List<String> t = texts(activity);
        assertTrue(t.toString(), t.containsAll(Arrays.asList("外套", "卫衣", "衬衫", "半身裙", "长裤", "项链")));
        assertTrue(t.toString(), !t.contains("男士衬衫"));

        // B10 on a recommended card
        ImageView heart = heartOf(activity, "牛津纺衬衫");
        assertDrawable("collection", heart);
        tap(heart);
        assertToast("收藏成功！！！");
        tap(heart);
        assertToast("取消成功！！！");

        tapText(activity, "半身裙");
        assertTrue(waitFor(() -> texts(top(activity)).contains("百褶半身裙")));
        assertEquals(Arrays.asList("百褶半身裙"), names(texts(top(activity))));
        tap(in(top(activity), "back_button"));

        tap(view(activity, "two_image"));
        assertTrue(waitFor(() -> texts(top(activity)).contains("短袖真丝衬衫")));
        assertEquals("上装", texts(top(activity)).get(1));
        tap(in(top(activity), "back_button"));

        tap(view(activity, "search_button"));
        assertEquals(FragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * B5 + B6: search records its words and shows the goods found (whose cards open the details and take
     * favourites) or a hint; an empty input does nothing; a history word fills the input; clearing empties the history.
     */
    @Test
    public void searchKeepsHistoryAndClearsIt() {
        launch();
        tap(view(activity, "search_button"));
        Activity s = started(activity);
        EditText input = view(s, "main_input");

        tap(view(s, "search_button"));
        assertEquals(0, history(s).size());

        touch(input);
        input.setText("卫衣");
        tap(view(s, "search_button"));
        assertTrue(waitFor(() -> texts(top(s)).contains("印花卫衣")));
        assertTrue(texts(top(s)).containsAll(Arrays.asList("连帽卫衣", "圆领卫衣", "儿童卫衣")));
        assertNull(view(s, "search_no"));
        ImageView heart = heartOf(s, "儿童卫衣");
        assertDrawable("collection", heart);
        tap(heart);
        assertToast("收藏成功！！！");
        tap(heart);
        assertToast("取消成功！！！");
        tapText(s, "印花卫衣");
        assertTrue(texts(top(s)).contains("￥ 169.0"));
        tap(in(top(s), "details_back"));

        touch(input);
        input.setText("没有的东西");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> view(s, "search_no") != null));
        assertFalse(texts(top(s)).contains("印花卫衣"));

        touch(input);
        List<String> words = history(s);
        assertTrue(words.toString(), words.size() == 2 && words.containsAll(Arrays.asList("卫衣", "没有的东西")));
        tapText(s, "卫衣");
        assertEquals("卫衣", input.getText().toString());

        tap(view(s, "search_clena"));
        assertEquals(0, history(s).size());
    }

    /**
     * B8 + B9: the graphic details and buy now (the goods' own item page) show their pages in a web view; a still
     * tap closes the graphic page. The page keeps its goods after the try-on's shop opened another's details.
     */
    @Test
    public void graphicDetailsAndBuyNowLoadTheirPages() throws IOException {
        launch();
        tapText(activity, "针织长裙");
        View details = top(activity);
        tap(in(details, "buy_fitting"));
        activity.onSceneStarted("combine");
        assertTrue(waitFor(() -> ((ViewGroup) view(activity, "category_layout")).getChildCount() > 0));
        tap(((ViewGroup) view(activity, "category_layout")).getChildAt(0));
        tap(view(activity, "againbrowse"));
        Activity shop = started(activity);
        tapText(shop, "碎花连衣裙");
        tap(view(activity, "tool_back"));
        tap(((ViewGroup) in(details, "viewpager")).getChildAt(0));
        WebView web = find(top(activity), WebView.class);
        assertEquals("http://shop.example/mobile/index.php?act=goods&op=goods_body&goods_id=253", shadowOf(web).getLastLoadedUrl());
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
        assertTrue(top(activity) == details);

        tap(in(details, "buy_now"));
        String item = shadowOf(find(top(activity), WebView.class)).getLastLoadedUrl();
        assertEquals("http://item.shop.example/item.htm?id=253", item);
        assertTrue(new String(URI.create(item).toURL().openStream().readAllBytes(), "UTF-8").contains("针织长裙"));

        // Recreated with the other goods' details open, the shop's screen closes without rebuilding them.
        shop.recreate();
        settle();
    }

    /** B10: favourite and un-favourite from the details page and from a home card; a second add is refused by the server. */
    @Test
    public void favouriteFromDetailsAndHomeCard() {
        launch();
        tapText(activity, "格子衬衫");
        ImageView like = in(top(activity), "into_room");
        assertDrawable("product_detail_buy_fitting", like);
        tap(like);
        assertToast("收藏成功！！！");
        assertDrawable("product_detail_buy_fitting_on", like);
        tap(in(top(activity), "details_back"));

        // The home card drew its state before the add: the server refuses a second one.
        ImageView heart = heartOf(activity, "格子衬衫");
        assertDrawable("collection", heart);
        tap(heart);
        assertToast("已经收藏过了");
        assertDrawable("collection1", heart);
        tap(heart);
        assertToast("取消成功！！！");
        assertDrawable("collection", heart);
        tap(heart);
        assertToast("");
        ImageView toastImage = (ImageView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals(ResourceUtil.getDrawableId(activity, "on_like"), shadowOf(toastImage.getDrawable()).getCreatedFromResId());

        tapText(activity, "格子衬衫");
        like = in(top(activity), "into_room");
        assertDrawable("product_detail_buy_fitting_on", like);
        tap(like);
        assertToast("取消成功！！！");
        assertDrawable("product_detail_buy_fitting", like);
    }

    /** B11: share opens the share panel; a platform share ends in the share SDK's completion, shown as a toast. */
    @Test
    public void shareProductLinkCompletes() {
        launch();
        tapText(activity, "针织长裙");
        View details = top(activity);
        tap(in(details, "details_shader"));
        View panel = top(activity);
        tap(in(panel, "share_to_qq"));
        assertToast("分享到QQ完成!");
        tap(in(panel, "exit"));
        assertTrue(top(activity) == details);
    }

    /** B12: try-on from a product switches to the try-on UI and tells the engine. */
    @Test
    public void tryOnFromProductReachesTryonUI() {
        launch();
        UnityPlayer.messages.clear();
        tapText(activity, "珍珠项链");
        tap(in(top(activity), "buy_fitting"));
        assertNotNull(view(activity, "tool_more"));
        assertTrue(texts(activity).toString(), !texts(activity).contains("首页"));
        assertEquals("NotifyEnterCombineTryonScene", UnityPlayer.messages.get(0)[1]);
    }

    /** Logged out, the product's favourite, share and try-on ask for login. */
    @Test
    public void loggedOutProductActionsAskForLogin() {
        launch();
        LoginHelper.logout();
        tapText(activity, "长款风衣");
        for (String id : new String[] {"into_room", "details_shader", "buy_fitting"}) {
            tap(in(top(activity), id));
            assertEquals(id, LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // ---- helpers ----

    /** The product names among a list screen's texts: after its back, title and try-on labels, all but the prices. */
    private static List<String> names(List<String> texts) {
        List<String> out = new ArrayList<>();
        for (String s : texts.subList(3, texts.size())) {
            if (!s.startsWith("￥")) {
                out.add(s);
            }
        }
        return out;
    }

    /** The words in the search screen's history grid. */
    private static List<String> history(Activity s) {
        List<String> out = new ArrayList<>();
        int text = ResourceUtil.getId(s, "text");
        for (View v : all(view(s, "list"))) {
            if (v.getId() == text) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** Waits for the answer that shows this toast. */
    private static void assertToast(String text) {
        assertTrue(lastToast(), waitFor(() -> text.equals(lastToast())));
    }

    /** Waits for the image view to show that drawable. */
    private void assertDrawable(String name, ImageView v) {
        int id = ResourceUtil.getDrawableId(activity, name);
        assertTrue(name, waitFor(() -> shadowOf(v.getDrawable()).getCreatedFromResId() == id));
    }

    /** The heart of the card that shows that product name. */
    private static ImageView heartOf(Activity a, String name) {
        for (View v : all(a.getWindow().getDecorView())) {
            if (v instanceof TextView && v.isShown() && name.equals(((TextView) v).getText().toString())) {
                return in((View) v.getParent(), "collect_name");
            }
        }
        throw new AssertionError("no card " + name);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        for (View v : all(root)) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    private static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        settle();
    }
}
