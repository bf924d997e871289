package com.renvavo.fitsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.app.album.AlbumActivity;
import com.renvavo.fitsapp.app.login.LoginActivity;

/** E1–E4 (and A12): the micro-store settings, reached from the My tab's header after signing up. */
public class StoreSettingsJobsTest extends AppTestBase {

    /**
     * E1/A12: the header shows the new member's store and opens its settings with name, avatar
     * and cover; back returns to the My tab, home to the home tab.
     */
    @Test
    public void settingsShowStoreInfo() {
        openStoreSettings("13900001201");
        assertEquals("用户1201的微店", ((TextView) in(top(activity), "store_name_text")).getText().toString());
        assertTrue(waitFor(() -> shown(in(top(activity), "cover_portrait")).getWidth() == 108));
        assertTrue(waitFor(() -> shown(in(top(activity), "head_portrait")).getWidth() == 32));
        tap(in(top(activity), "makesure_back"));
        assertTrue(waitFor(() -> "用户1201的微店".equals(((TextView) in(top(activity), "store_name")).getText().toString())));
        tap(in(top(activity), "user"));
        tap(in(top(activity), "makesure_home"));
        assertTrue(waitFor(() -> in(top(activity), "user") == null && texts(activity).toString().contains("￥")));
    }

    /** E2: the server refuses an empty name ("修改失败", the screen stays); a new name shows in the settings. */
    @Test
    public void renameStore() {
        openStoreSettings("13900001202");
        tap(in(top(activity), "store_name"));
        tap(in(top(activity), "ensure_button"));
        assertTrue(waitFor(() -> "修改失败".equals(lastToast())));
        assertNotNull(in(top(activity), "content"));
        ((TextView) in(top(activity), "content")).setText("小店");
        tap(in(top(activity), "ensure_button"));
        assertTrue(waitFor(() -> "小店".equals(((TextView) in(top(activity), "store_name_text")).getText().toString())));
        assertEquals("修改成功", lastToast());
    }

    /** E3: a camera photo, cropped to 150×150, is uploaded, set as the logo and shown back. */
    @Test
    public void logoFromCamera() throws IOException {
        openStoreSettings("13900001203");
        tap(in(top(activity), "store_head_portrait"));
        tap(in(top(activity), "photograph"));
        Intent capture = answer(MediaStore.ACTION_IMAGE_CAPTURE, 640, 480);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = answer("com.android.camera.action.CROP", 150, 150);
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> shown(in(top(activity), "image")).getWidth() == 150));
        assertEquals("上传成功", lastToast());
        tap(in(top(activity), "makesure_true"));
        assertTrue(waitFor(() -> shown(in(top(activity), "head_portrait")).getWidth() > 32));
    }

    /** E4: leaving the album starts nothing; a picked photo, cropped to 1080×520, becomes the cover. */
    @Test
    public void coverFromAlbum() throws IOException {
        openStoreSettings("13900001204");
        tap(in(top(activity), "store_cover"));
        assertTrue(waitFor(() -> shown(in(top(activity), "image")).getWidth() == 108));
        tap(in(top(activity), "photo_album"));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(in(top(activity), "photo_album"));
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        File photo = jpeg(new File(activity.getCacheDir(), "DCIM/photo.jpg"), 1600, 900);
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        Intent crop = answer("com.android.camera.action.CROP", 1080, 520);
        assertEquals(Uri.fromFile(photo), crop.getData());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> "上传成功".equals(lastToast()) && shown(in(top(activity), "image")).getWidth() != 108));
        tap(in(top(activity), "makesure_true"));
        assertTrue(waitFor(() -> shown(in(top(activity), "cover_portrait")).getWidth() == 1080));
    }

    /**
     * Starts the app, opens the My tab, signs the phone up on the login screen the tab raises,
     * hands the login result back and taps the header.
     */
    private void openStoreSettings(String phone) {
        launch();
        for (View v : all(activity.getWindow().getDecorView())) {
            if (v instanceof TextView && "我的".contentEquals(((TextView) v).getText())) {
                tap((View) v.getParent());
                break;
            }
        }
        Intent gate = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
        tap(in(top(login), "register_button"));
        ((TextView) in(top(login), "phonenubmer")).setText(phone);
        tap(in(top(login), "get_auth_code"));
        waitFor(() -> server.lastSmsCode(phone) != null);
        ((TextView) in(top(login), "auth_code")).setText(server.lastSmsCode(phone));
        ((TextView) in(top(login), "register_passward")).setText("123456");
        ((TextView) in(top(login), "ensure_passward")).setText("123456");
        tap(in(top(login), "register_button"));
        assertTrue(waitFor(login::isFinishing));
        shadowOf(activity).receiveResult(gate, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(waitFor(() -> ((TextView) in(top(activity), "store_name")).getText().toString().endsWith("的微店")));
        tap(in(top(activity), "user"));
        waitFor(() -> in(top(activity), "store_name_text") != null && ((TextView) in(top(activity), "store_name_text")).length() > 0);
    }

    /** Answers the camera or crop intent the screen started: writes a JPEG of that size into its output. */
    private Intent answer(String action, int width, int height) throws IOException {
        Intent it = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, it.getAction());
        jpeg(new File(((Uri) it.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), width, height);
        return it;
    }

    private static File jpeg(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The bitmap an image view shows, or null. */
    private static android.graphics.Bitmap shown(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }
}
