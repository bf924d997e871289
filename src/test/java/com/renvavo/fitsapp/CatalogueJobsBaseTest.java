package com.renvavo.fitsapp;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.ResourceUtil;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.android.extend.R;
import com.google.gson.Gson;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.response.ProductInfoResponse;

/** Opens the catalogue screens that nothing in the app opens, the way the app opens its screens. */
public abstract class CatalogueJobsBaseTest extends AppTestBase {
    @Before
    public void ownDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "catalogue-" + getClass().getSimpleName());
    }

    /** Starts the app and adds the screen over it as the app adds its screens. */
    protected View open(BaseFragment screen) {
        launch();
        return add(screen);
    }

    protected View add(BaseFragment screen) {
        BaseFragment.add(MainActivity.instance, screen, true);
        settle();
        return top();
    }

    /** The view of the screen on top. */
    protected View top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /** Waits until the screen on top shows that text, and returns its view. */
    protected View shows(String text) {
        waitFor(() -> String.valueOf(texts(top())).contains(text));
        View top = top();
        if (!texts(top).toString().contains(text)) {
            throw new AssertionError(text + " not in " + texts(top));
        }
        return top;
    }

    /** The clickable view that holds the shown text (a tile, card, row, tab or button). */
    protected static View holder(View root, String text) {
        for (View v : all(root)) {
            if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
                while (!v.hasOnClickListeners()) {
                    v = (View) v.getParent();
                }
                return v;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    /** Taps the view once its click is bound (some buttons are bound when the server has answered). */
    protected static void tap(View v) {
        if (!v.hasOnClickListeners()) {
            waitFor(v::hasOnClickListeners);
        }
        AppTestBase.tap(v);
    }

    protected static void tapText(View root, String text) {
        tap(holder(root, text));
    }

    protected void back() {
        activity.onBackPressed();
        settle();
    }

    /** Whether the signed-in device has this goods / combine_goods / store among its favourites. */
    protected static boolean favourite(String type, String id) {
        return get("member_favorites/is_favorite", "fav_type=" + type + "&key=" + key() + "&fav_id=" + id)
                .contains("\"is_favorite\":1");
    }

    /** Texts of the shown text views under root. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : all(root)) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The shown view with that id name under root. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T in(View root, String idName) {
        int id = ResourceUtil.getId(activity, idName);
        for (View v : all(root)) {
            if (v.getId() == id && v.isShown()) {
                return (T) v;
            }
        }
        throw new AssertionError("no " + idName);
    }

    protected static String key() {
        return LoginHelper.getLoginResponse().datas.key;
    }

    /** The server's answer to act/op with these query parameters, as the app's requests get it. */
    protected static String get(String actOp, String query) {
        String[] ao = actOp.split("/");
        try (InputStream in = new URL("http://api.shop.example/mobile/index.php?act=" + ao[0]
                + "&op=" + ao[1] + "&" + query).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A product as the shop lists it. */
    protected static ProductItem product(String id) {
        return new Gson().fromJson(get("goods/goods_details", "goods_ids=" + id), ProductInfoResponse.class).datas.goods_list[0];
    }
}
