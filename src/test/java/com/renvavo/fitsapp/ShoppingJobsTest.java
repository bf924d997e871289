package com.renvavo.fitsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.extend.app.fragment.BaseFragment;
import android.extend.widget.adapter.GridView;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.PaymentActivity;
import com.renvavo.fitsapp.app.WebViewActivity;
import com.renvavo.fitsapp.app.my.MyShoppingAddressFragment;
import com.renvavo.fitsapp.app.product.CombineFragment;
import com.renvavo.fitsapp.app.product.ShoppingCartTransactionEvaluationFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Jobs G1–G16: cart, buying, paying, orders, after-sales and addresses, each from its screen opened in MainActivity. */
@Config(shadows = ShoppingJobsTest.PostingWebView.class)
public class ShoppingJobsTest extends AppTestBase {

    /** Keeps what the app posts into a WebView: Robolectric's own shadow records GET loads only. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String url;
        String data;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            data = new String(postData, StandardCharsets.UTF_8);
        }
    }

    /** G1 add combines to the cart, G4 the cart by store, G5 quantity, G6 delete, G8 chat, G9 address from the cart, G7 checkout. */
    @Test
    public void combinesToCartAndCheckout() {
        launchAs("shop-cart");
        open(new CombineFragment());
        for (String combine : new String[] {"周末休闲", "商务男士"}) {
            waitFor(() -> text(combine) != null);
            tapRow(combine);
            waitFor(() -> v("add_cart") != null);
            tap(v("add_cart"));
            assertEquals("加入购物车成功!!!", lastToast());
            if (combine.equals("周末休闲")) {
                back();
            }
        }
        tap(v("shopcart_button"));
        waitFor(() -> text("休闲长裤") != null && text("南山男装店") != null);
        // Each store's row, then its goods' rows.
        ViewGroup cart = (ViewGroup) row("珍珠项链").getParent();
        assertTrue(cart.indexOfChild(row("木棉女装旗舰店")) < cart.indexOfChild(row("珍珠项链"))
                && cart.indexOfChild(row("珍珠项链")) < cart.indexOfChild(row("南山男装店"))
                && cart.indexOfChild(row("南山男装店")) < cart.indexOfChild(row("休闲长裤")));

        // G5: quantity of a checked row, the server's floor of 1, and an unchecked row
        tapRow("珍珠项链");
        assertEquals("129.0", ((TextView) v("all_money")).getText().toString());
        tap(in(row("珍珠项链"), "num_add"));
        assertEquals("2", ((TextView) in(row("珍珠项链"), "num_num")).getText().toString());
        assertEquals("258.0", ((TextView) v("all_money")).getText().toString());
        tap(in(row("珍珠项链"), "num_reduction"));
        tap(in(row("珍珠项链"), "num_reduction"));
        assertEquals("产品数量不能小于1！", lastToast());
        assertEquals("1", ((TextView) in(row("珍珠项链"), "num_num")).getText().toString());
        tapRow("珍珠项链");
        tap(in(row("珍珠项链"), "num_add"));
        assertEquals("请选择产品！", lastToast());
        assertEquals("0.0", ((TextView) v("all_money")).getText().toString());

        // G6: deleting the last goods of a store drops its header
        for (String goods : new String[] {"休闲长裤", "牛津纺衬衫"}) {
            tapRow(goods);
            tap(in(row(goods), "delect"));
            assertEquals(null, text(goods));
        }
        assertEquals(null, text("南山男装店"));
        // select-all counts the rows left, not the deleted ones
        tap(v("all"));
        assertEquals("507.0", ((TextView) v("all_money")).getText().toString());
        tap(v("all"));

        // G8: chat with the store from its header
        tap(in(row("木棉女装旗舰店"), "cart_private"));
        WebView chat = webView(Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get());
        assertEquals("https://shop.example/mobile/index.php?act=member_chat&op=wap_chat", posted(chat).url);
        assertEquals("key=" + key() + "&store_id=1", posted(chat).data);

        // G7 needs an address: G9 adds one from the cart, which comes back with it
        tap(v("money"));
        assertEquals("地址不能为空！！！", lastToast());
        tap(v("address"));
        addAddress("张三");
        assertEquals("添加地址成功", lastToast());
        waitFor(() -> text("张三") != null && text("珍珠项链") != null);
        // an address ticked and then unticked is not used
        tapRow("张三");
        tapRow("张三");
        tap(v("money"));
        assertEquals("地址不能为空！！！", lastToast());
        tapRow("张三");
        tap(v("money"));
        assertEquals("请选择商品", lastToast());
        // a raised quantity stays, and a checked row that is deleted is not sent
        tapRow("珍珠项链");
        tap(in(row("珍珠项链"), "num_add"));
        tapRow("连帽卫衣");
        tap(in(row("连帽卫衣"), "delect"));
        tap(v("money"));
        assertTrue(lastToast(), waitFor(() -> v("my_order") != null && text("珍珠项链") != null));
        assertNotNull(text("张三"));
        assertEquals("2", ((TextView) in(row("珍珠项链"), "num")).getText().toString());
        assertEquals("258.0", ((TextView) v("money")).getText().toString());
    }

    /**
     * G2 pick specs and quantity, G3 confirm with an address added on the way (G9) and a quantity
     * change, G10 pay, G11 orders by state, G15 logistics, G12 receipt, G13 evaluation, G14 refund.
     */
    @Test
    public void buyNowPayReceiveEvaluateRefund() throws Exception {
        launchAs("shop-order");
        open(new CombineFragment());
        waitFor(() -> text("街头卫衣") != null);
        tapRow("街头卫衣");
        waitFor(() -> v("buy_now") != null);
        tap(v("buy_now"));
        waitFor(() -> text("百褶半身裙") != null);
        later(1000);
        tap(in(row("印花卫衣"), "num_reduction"));
        assertEquals("至少1个", lastToast());
        // the last unit in stock can be picked, and no more; then back to 2
        int stock = JsonParser.parseString(api("act=member_buy&op=check_storage&goods_ids=315")).getAsJsonObject()
                .getAsJsonObject("datas").getAsJsonArray("goods_list").get(0).getAsJsonObject().get("goods_storage").getAsInt();
        for (int i = 1; i <= stock; i++) {
            in(row("印花卫衣"), "num_add").performClick();
        }
        settle();
        assertEquals("库存不足！！", lastToast());
        assertEquals(stock + "", ((TextView) in(row("印花卫衣"), "num_num")).getText().toString());
        for (int i = 2; i < stock; i++) {
            in(row("印花卫衣"), "num_reduction").performClick();
        }
        for (String[] spec : new String[][] {{"印花卫衣", "白色"}, {"印花卫衣", "M"}, {"百褶半身裙", "藏青"}, {"百褶半身裙", "M"}}) {
            tapText(row(spec[0]), spec[1]);
        }
        tap(v("select_product_true"));

        // G3: an address is needed; the form comes back to the order, whose quantity is then changed
        waitFor(() -> v("checkstand") != null && text("百褶半身裙") != null);
        assertEquals("517.0", ((TextView) v("money")).getText().toString());
        tap(v("payment"));
        assertEquals("地址不能为空！！！", lastToast());
        tap(v("address"));
        addAddress("李四");
        waitFor(() -> text("李四") != null);
        // an address ticked and then unticked is not used
        tapRow("李四");
        tapRow("李四");
        tap(v("payment"));
        assertEquals("地址不能为空！！！", lastToast());
        tapRow("李四");
        for (String amount : new String[] {"999", "2"}) {
            tap(in(row("百褶半身裙"), "delect"));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getTitle().toString().startsWith("请输入购买数量,还有库存："));
            ((EditText) all(dialog.getWindow().getDecorView()).stream().filter(x -> x instanceof EditText).findFirst().get())
                    .setText(amount);
            tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        }
        assertTrue(lastToast(), lastToast().startsWith("库存不足，只剩下"));
        assertEquals("696.0", ((TextView) v("money")).getText().toString());
        tap(v("payment"));

        // G10: the pay page gets key and pay_sn posted; its form is sent as the page would send it
        waitFor(() -> v("my_order") != null && text("李四") != null);
        tap(v("payment"));
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        PostingWebView page = posted(webView(pay));
        assertEquals("https://shop.example/mobile/index.php?act=member_payment&op=pay", page.url);
        assertEquals("key=" + key() + "&pay_sn=" + ((TextView) v("number")).getText(), page.data);
        assertTrue(post(page.url.replace("https:", "http:"), page.data).contains("支付成功"));
        pay.finish();

        // G11: the order list shows it paid; the seller ships it
        tap(v("my_order"));
        waitFor(() -> text("等待发货") != null);
        assertNotNull(text("已付款"));
        assertEquals("696.0", ((TextView) v("total_price")).getText().toString());
        tapText(top(activity), "待付款");
        assertEquals(null, text("等待发货"));
        JsonObject order = orders().get(0).getAsJsonObject().getAsJsonArray("order_list").get(0).getAsJsonObject();
        assertTrue(server.ship(order.get("order_id").getAsString()));
        tapText(top(activity), "待收货");
        waitFor(() -> text("确认收货") != null);

        // G15
        tap(v("logistics"));
        waitFor(() -> text("物流公司：顺丰速运") != null);
        assertTrue(texts(top(activity)).toString(), texts(top(activity)).toString().contains("卖家已发货"));
        back();

        // G12, then G13 from the transaction screen
        View confirm = v("state_button");
        tap(confirm);
        waitFor(() -> v("immediate_evaluation") != null);
        // The confirmed order's list button now opens the evaluation, not a second confirm.
        tap(confirm);
        assertTrue(waitFor(() -> v("evaluation") != null));
        back();
        tap(v("immediate_evaluation"));
        waitFor(() -> text("百褶半身裙") != null);
        for (String stars : new String[] {"describe4", "service3", "logistics4"}) {
            tap(v(stars));
        }
        for (String goods : new String[] {"印花卫衣", "百褶半身裙"}) {
            tap(in(row(goods), "high_praise"));
            ((TextView) in(row(goods), "evaluvation_text")).setText(goods + "很合身");
        }
        tap(v("evaluation"));
        waitFor(() -> v("succes") != null);
        tap(v("succes"));
        waitFor(() -> text("全部") != null);
        tapText(top(activity), "待评价");
        waitFor(() -> text("已评价") != null);
        assertTrue(api("act=goods&op=evaluate_goods&goods_id=254").contains("\"geval_content\":\"百褶半身裙很合身\",\"geval_isanonymous\":\"0\""));

        // G14: from the order's details, return one goods with the amount and quantity checks
        tapRow("百褶半身裙");
        waitFor(() -> v("my_order") != null && text("百褶半身裙") != null);
        tapRow("百褶半身裙");
        tap(in(row("百褶半身裙"), "refunds"));
        tap(v("refunds"));
        EditText amount = v("refunds_numbe");
        EditText count = v("refunds_amount");
        amount.setText("999");
        count.setText("1");
        tap(v("ok"));
        assertEquals("退款金额不能超过可退金额358.0元", lastToast());
        amount.setText("100");
        count.setText("3");
        tap(v("ok"));
        assertEquals("退货数量不能超过可退数量2", lastToast());
        count.setText("2");
        tap(v("spinnerid"));
        ListView reasons = (ListView) all(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .stream().filter(x -> x instanceof ListView).findFirst().get();
        shadowOf(reasons).performItemClick(1);
        assertEquals("尺码不合适", ((TextView) v("refunds_why")).getText().toString());
        ((TextView) v("refunds_instructions")).setText("袖口开线");
        File photo = File.createTempFile("refund", ".jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        tap(v("camera_ok"));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        settle();
        tap(v("ok"));
        assertEquals(null, v("ok"));
        order = orders().get(0).getAsJsonObject().getAsJsonArray("order_list").get(0).getAsJsonObject();
        assertEquals("100.00", order.get("refund_amount").getAsString());
        assertTrue(api("act=member_order&op=search_deliver&order_id=" + order.get("order_id").getAsString())
                .contains("买家申请退货退款 2件，100.00元：袖口开线（图片1张）"));

        // G13 for two received orders on one screen (one buy from two stores, 1 and 2 goods): each rates its own goods
        String address = JsonParser.parseString(api("act=member_address&op=address_list")).getAsJsonObject().getAsJsonObject("datas")
                .getAsJsonArray("address_list").get(0).getAsJsonObject().get("address_id").getAsString();
        JsonObject bought = JsonParser.parseString(api("act=member_buy&op=buy_step2&cart_id=259%7C1,263%7C1,265%7C1&address_id=" + address))
                .getAsJsonObject().getAsJsonObject("datas");
        api("act=member_payment&op=pay&pay_sn=" + bought.get("pay_sn").getAsString());
        String[] ids = new Gson().fromJson(bought.get("order_ids"), String[].class);
        for (String id : ids) {
            assertTrue(server.ship(id));
            api("act=member_order&op=order_receive&order_id=" + id);
        }
        open(new ShoppingCartTransactionEvaluationFragment(key(), ids));
        waitFor(() -> text("牛津纺衬衫") != null && text("孕妇连衣裙") != null);
        tap(in(row("孕妇连衣裙"), "high_praise"));
        tap(in(row("牛津纺衬衫"), "bad_review"));
        tap(in(row("小橡果母婴店"), "evaluation"));
        assertTrue(api("act=goods&op=evaluate_goods&goods_id=265").contains("\"geval_orderid\":\"" + ids[1] + "\",\"geval_goodsid\":\"265\""));
    }

    /** G16 the address book: G9 adds an address (with the form's checks), edits it, and the book deletes it. */
    @Test
    public void addressBook() {
        launchAs("shop-address");
        open(new MyShoppingAddressFragment(key()));
        tap(v("address"));
        waitFor(() -> v("address_provinces") != null);
        tap(v("address_provinces"));
        tap(v("address_true"));
        assertEquals("请选择省市区！！！", lastToast());
        tap(v("ok"));
        assertEquals("请填写收货人、所在地区和详细地址", lastToast());
        addAddress("王五");
        assertEquals("添加地址成功", lastToast());
        waitFor(() -> text("王五") != null);
        tap(in(row("王五"), "makesure_amend"));
        waitFor(() -> v("consignee") != null);
        ((TextView) v("consignee")).setText("王小五");
        tap(v("ok"));
        assertEquals("修改地址成功", lastToast());
        waitFor(() -> text("王小五") != null);
        assertEquals("广东深圳市南山区科技园1号", ((TextView) in(row("王小五"), "address")).getText().toString());
        tap(in(row("王小五"), "makesure_del"));
        assertEquals("已删除!!!", lastToast());
        assertEquals(null, text("王小五"));
    }

    /** Fills the address form (G9) with a district picked through province and city, and saves it. */
    private void addAddress(String name) {
        waitFor(() -> v("address_provinces") != null);
        tap(v("address_provinces"));
        for (String area : new String[] {"广东", "深圳市", "南山区"}) {
            waitFor(() -> text(area) != null);
            tapRow(area);
        }
        tap(v("address_true"));
        assertEquals("广东深圳市南山区", ((TextView) v("provinces")).getText().toString());
        ((TextView) v("consignee")).setText(name);
        ((TextView) v("mob_phone")).setText("13900000000");
        ((TextView) v("alladdress")).setText("科技园1号");
        tap(v("ok"));
    }

    // ---- helpers ----

    private void launchAs(String device) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, device);
        launch();
    }

    private void open(BaseFragment fragment) {
        BaseFragment.add(MainActivity.instance, fragment, true);
        settle();
    }

    /** The shown view with that id name in the screen on top. */
    private <T extends View> T v(String idName) {
        return in(top(activity), idName);
    }

    private TextView text(String s) {
        for (View x : all(top(activity))) {
            if (x instanceof TextView && x.isShown() && s.equals(((TextView) x).getText().toString())) {
                return (TextView) x;
            }
        }
        return null;
    }

    /** The list row that shows the text. */
    private View row(String s) {
        View x = text(s);
        while (!(x.getParent() instanceof GridView)) {
            x = (View) x.getParent();
        }
        return x;
    }

    private void tapRow(String s) {
        tap(row(s));
    }

    private static WebView webView(Activity a) {
        settle();
        for (View x : all(a.getWindow().getDecorView())) {
            if (x instanceof WebView) {
                return (WebView) x;
            }
        }
        return null;
    }

    /** A request to the shop server with this user's key, through the proxy the app uses. */
    private static String api(String query) throws Exception {
        return post("http://api.shop.example/mobile/index.php?" + query, "key=" + key());
    }

    private static JsonArray orders() throws Exception {
        return JsonParser.parseString(api("act=member_order&op=order_list")).getAsJsonObject()
                .getAsJsonObject("datas").getAsJsonArray("order_group_list");
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static PostingWebView posted(WebView w) {
        return (PostingWebView) Shadow.extract(w);
    }

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }
}
