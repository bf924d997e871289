package com.renvavo.fitsapp;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.extend.util.ResourceUtil;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.app.FragmentActivity;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;

import stubserver.ShopServer;

/** Starts the stub shop server once, routes the app's HTTP to it, and starts the app as its launcher does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ShopServer server;
    protected MainActivity activity;

    @BeforeClass
    public static void startServer() throws IOException {
        String port = System.getProperty("shop.port");
        if (port == null) {
            if (server == null) {
                server = ShopServer.start(0);
            }
            port = String.valueOf(server.port());
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    /**
     * Each test is a new process: the session that LoginHelper keeps in memory starts empty (the
     * saved preferences are new per test already), so no test runs as the previous one's member.
     */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        for (String name : new String[] {"mUserKey", "mThirdPlatform", "mLoginResponse"}) {
            Field f = LoginHelper.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The loads a test started end within it, so that none answers into the next test's app. */
    @After
    public void finishLoads() {
        waitFor(() -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().startsWith("extend-loader") && t.getState() == Thread.State.RUNNABLE) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Launches MainActivity, taps the splash's skip button and waits for the home tab's goods. */
    protected MainActivity launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        tap(skipButton());
        waitFor(() -> !texts(activity).isEmpty() && texts(activity).toString().contains("￥"));
        return activity;
    }

    /** The FragmentActivity that the app started last, created and shown. */
    protected static Activity started(Activity from) {
        Activity a = Robolectric.buildActivity(FragmentActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        settle();
        return a;
    }

    /** The image view that shows splash_image_guo: the splash's skip button. */
    protected View skipButton() {
        int skip = ResourceUtil.getDrawableId(activity, "splash_image_guo");
        for (View v : all(activity.getWindow().getDecorView())) {
            if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                    && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == skip) {
                return v;
            }
        }
        throw new AssertionError("no skip button");
    }

    /** Runs the main thread until the loads that are under way have answered. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(15);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds (10 s at most). */
    protected static boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    settle();
                    return true;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            sleep(20);
        }
        return false;
    }

    /** The URLs that the app asks for while the action runs, as its proxy settings see them. */
    protected static String urlsAskedDuring(Runnable action) {
        List<String> asked = new CopyOnWriteArrayList<>();
        ProxySelector proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.add(uri.toString());
                return proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            action.run();
        } finally {
            ProxySelector.setDefault(proxies);
        }
        return asked.toString();
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void tap(View v) {
        v.performClick();
        settle();
    }

    /** The shown view with that id name in the activity's window. */
    protected static <T extends View> T view(Activity a, String idName) {
        return in(a.getWindow().getDecorView(), idName);
    }

    /** The shown view with that id name under root, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T in(View root, String idName) {
        int id = ResourceUtil.getId(root.getContext(), idName);
        for (View v : all(root)) {
            if (v.getId() == id && v.isShown()) {
                return (T) v;
            }
        }
        return null;
    }

    /** The view of the screen on top: the last one in the activity's fragment container. */
    protected static View top(Activity a) {
        ViewGroup c = view(a, "fragment_container");
        return c.getChildAt(c.getChildCount() - 1);
    }

    protected void back() {
        activity.onBackPressed();
        settle();
    }

    /** The user key of the member the app is logged in as. */
    protected static String key() {
        return LoginHelper.getLoginResponse().datas.key;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Texts of the visible text views, in screen order. */
    protected static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Texts of the visible text views under root, in screen order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : all(root)) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The clickable view that holds the shown text (a tile, card, row, tab or button): the text or its nearest ancestor that takes clicks. */
    protected static View holder(View root, String text) {
        for (View v : all(root)) {
            if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
                while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                return v;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    protected static void tapText(View root, String text) {
        tap(holder(root, text));
    }

    protected static void tapText(Activity a, String text) {
        tapText(a.getWindow().getDecorView(), text);
    }

    protected static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) out.get(i);
                for (int c = 0; c < g.getChildCount(); c++) {
                    out.add(g.getChildAt(c));
                }
            }
        }
        return out;
    }

    /** The cells of an android.extend list or grid (ScrollListView, ScrollGridView, HorizontalScrollListView). */
    protected static List<View> cells(View list) {
        List<View> out = new ArrayList<>();
        ViewGroup grid = (ViewGroup) ((ViewGroup) list).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(grid.getChildAt(i));
        }
        return out;
    }

    /** The last shown view with that id name: the one on the screen added last. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T top(Activity a, String idName) {
        int id = ResourceUtil.getId(a, idName);
        View found = null;
        for (View v : all(a.getWindow().getDecorView())) {
            if (v.getId() == id && v.isShown()) {
                found = v;
            }
        }
        return (T) found;
    }
}
