package com.renvavo.fitsapp;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.extend.widget.MenuBar;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

/** Jobs C1–C2: the fitting-room tab, the wardrobe of the guest's favourites. */
public class FittingRoomJobsTest extends AppTestBase {
    @Before
    public void ownGuest() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "fitting-" + System.nanoTime());
    }

    /** Starts the app, favourites the goods as the guest (as product pages do) and opens the fitting-room tab. */
    void openWith(String... goods) throws IOException {
        launch();
        for (String id : goods) {
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.shop.example/mobile/index.php?act=member_favorites"
                    + "&op=goods_favorites_add&goods_id=" + id + "&key=" + key()).openConnection();
            assertEquals(200, c.getResponseCode());
            c.disconnect();
        }
        tap(((MenuBar) view(activity, "menubar")).getMenu(2));
        waitFor(() -> cells(view(activity, "fitting_grid")).size() == goods.length);
    }

    /** The names in the grid, in order. */
    List<String> grid() {
        List<String> names = new java.util.ArrayList<>();
        for (View cell : cells(view(activity, "fitting_grid"))) {
            names.add(((TextView) cell.findViewById(R.id.title)).getText().toString());
        }
        return names;
    }

    @Test
    public void browseFavouritesByTypeThenTryOn() throws IOException {
        openWith("242", "250", "254", "259");
        assertEquals("[牛津纺衬衫, 百褶半身裙, 碎花连衣裙, 羊毛呢大衣]", grid().toString());
        MenuBar types = (MenuBar) top(activity, "menubar");
        tap(types.getMenu(2));
        assertEquals("[羊毛呢大衣]", grid().toString());
        // A skirt is its own main type: the dress menu leaves it to the skirt menu.
        tap(types.getMenu(3));
        assertEquals("[碎花连衣裙]", grid().toString());
        tap(types.getMenu(4));
        assertEquals("[百褶半身裙]", grid().toString());
        tap(types.getMenu(1));
        assertEquals("[]", grid().toString());
        tap(types.getMenu(0));
        tap(cells(view(activity, "fitting_grid")).get(1));
        assertNotNull(view(activity, "details_back"));

        // Try-on dresses from the same favourites: one menu per main type, "all" counting each once.
        activity.onBackPressed();
        settle();
        UnityPlayer.messages.clear();
        tap(view(activity, "tryon_scene"));
        activity.onSceneStarted("combine");
        ViewGroup bar = view(activity, "category_layout");
        assertTrue(waitFor(() -> bar.getChildCount() == 4));
        assertEquals(-1, bar.getChildAt(0).getTag());
        assertEquals(32, bar.getChildAt(1).getTag());
        assertEquals(48, bar.getChildAt(2).getTag());
        assertEquals(64, bar.getChildAt(3).getTag());
        assertEquals("4", ((TextView) bar.getChildAt(0).findViewById(R.id.num)).getText().toString());
        assertEquals("1", ((TextView) bar.getChildAt(2).findViewById(R.id.num)).getText().toString());
    }

    @Test
    public void removeFavouritesInEditMode() throws IOException {
        openWith("242", "250", "255");
        TextView edit = (TextView) view(activity, "editor_button");
        tap(edit);
        assertEquals("删除", edit.getText().toString());
        // A mark, then cancel: nothing is removed and the marks go.
        View cell = cells(view(activity, "fitting_grid")).get(0);
        tap(cell);
        assertEquals(R.drawable.fittingroom_delect_choose,
                org.robolectric.Shadows.shadowOf(((android.widget.ImageView) cell.findViewById(R.id.delect_button)).getDrawable()).getCreatedFromResId());
        tap(view(activity, "cancel_button"));
        assertEquals("编辑", edit.getText().toString());
        assertNull(view(activity, "delect_button"));
        assertEquals(3, grid().size());

        tap(edit);
        tap(cells(view(activity, "fitting_grid")).get(0));
        // The toast and the grid that the user sees come once the delete has answered.
        edit.performClick();
        assertNotEquals("删除产品成功", lastToast());
        assertTrue(waitFor(() -> "删除产品成功".equals(lastToast()) && grid().size() == 2));
        assertEquals("[碎花连衣裙, 羊毛呢大衣]", grid().toString());

        // Select-all, cancel, then select-all again in a new edit: the second press marks all.
        tap(edit);
        tap(view(activity, "all_delect"));
        tap(view(activity, "cancel_button"));
        tap(edit);
        tap(view(activity, "all_delect"));
        tap(edit);
        assertTrue(waitFor(() -> view(activity, "fittintroon_image") != null));
        assertEquals("[]", grid().toString());
    }
}
