package com.renvavo.fitsapp;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

public class TryonJobsTest extends AppTestBase {
    @Before
    public void ownDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tryon-device");
    }

    /** Enters try-on as a user does and answers as the engine would once the scene has started. */
    private void enter() {
        launch();
        tap(view(activity, "tryon_scene"));
        activity.onSceneStarted("combine");
        waitFor(() -> sent("NotifyLoadImage").size() >= 2 && view(activity, "category_layout") != null
                && ((ViewGroup) view(activity, "category_layout")).getChildCount() > 0);
    }

    static List<String> sent(String method) {
        List<String> out = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[1].equals(method)) out.add(m[2]);
            }
        }
        return out;
    }

    /** The item views of an android.extend list (its inner grid's children). */
    static List<View> cells(View list) {
        List<View> out = new ArrayList<>();
        ViewGroup grid = (ViewGroup) ((ViewGroup) list).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) out.add(grid.getChildAt(i));
        return out;
    }

    @Test
    public void explore() {
        UnityPlayer.messages.clear();
        enter();
        ViewGroup cats = view(activity, "category_layout");
        for (int i = 0; i < cats.getChildCount(); i++) System.out.println("CAT " + cats.getChildAt(i).getTag() + " " + texts(activity));
        tap(cats.getChildAt(0));
        List<View> rows = cells(view(activity, "product_list"));
        System.out.println("ROWS " + rows.size());
        for (View r : rows) System.out.println("ROW ext=" + r.findViewById(R.id.extendable).getVisibility());
        tap(rows.get(0));
        ViewGroup faces = rows.get(0).findViewById(R.id.face_list);
        System.out.println("FACES " + faces.getChildCount());
        tap(faces.getChildAt(0));
        waitFor(() -> !sent("NotifyAddModel").isEmpty());
        System.out.println("ADD " + sent("NotifyAddModel"));
        System.out.println("TOAST " + lastToast());
    }
}
