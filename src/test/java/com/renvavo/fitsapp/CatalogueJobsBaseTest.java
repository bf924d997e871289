package com.renvavo.fitsapp;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import android.extend.app.fragment.BaseFragment;
import android.provider.Settings;
import android.view.View;

import com.google.gson.Gson;
import com.renvavo.fitsapp.app.MainActivity;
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
        return top(activity);
    }

    /** Waits until the screen on top shows that text, and returns its view. */
    protected View shows(String text) {
        waitFor(() -> String.valueOf(texts(top(activity))).contains(text));
        View top = top(activity);
        if (!texts(top).toString().contains(text)) {
            throw new AssertionError(text + " not in " + texts(top));
        }
        return top;
    }

    /** Taps the view once its click is bound (some buttons are bound when the server has answered). */
    protected static void tap(View v) {
        if (!v.hasOnClickListeners()) {
            waitFor(v::hasOnClickListeners);
        }
        AppTestBase.tap(v);
    }

    /** Whether the signed-in device has this goods / combine_goods / store among its favourites. */
    protected static boolean favourite(String type, String id) {
        return get("member_favorites/is_favorite", "fav_type=" + type + "&key=" + key() + "&fav_id=" + id)
                .contains("\"is_favorite\":1");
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
