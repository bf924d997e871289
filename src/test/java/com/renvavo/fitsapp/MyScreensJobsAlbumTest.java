/*
 * Checks that the store-logo screen's album picker groups device photos by folder and returns the
 * one the user picks. The test writes three small files under DCIM and registers a media provider
 * that lists them, so the picker sees them as MediaStore rows. It then opens the picker from the
 * logo screen, picks a photo in a folder, and hands the result back to the main activity by hand.
 * Finally it checks that a crop screen is started on that file, and that a recreated picker goes
 * back to the folder list.
 */
package com.renvavo.fitsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.extend.app.fragment.BaseFragment;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.ViewGroup;

import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.album.AlbumActivity;
import com.renvavo.fitsapp.app.my.UserStoreSetLogoFragment;

/** H9: the album picker groups MediaStore's photos by folder; the photo chosen in a folder comes back as "path". */
public class MyScreensJobsAlbumTest extends AppTestBase {
    /**
     * Set by the test before the provider is queried; the provider reads it at each query, and a
     * row's _ID is its index plus one.
     */
    static File[] photos;

    /** MediaStore's image table as the media provider serves it: one row per photo file. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the projection, selection and order, so every query gets all photos in array
            // order.
            MatrixCursor rows = new MatrixCursor(new String[] {Media._ID, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATA});
            for (int i = 0; i < photos.length; i++) {
                File folder = photos[i].getParentFile();
                // The bucket id is the hash of the folder path, so a.jpg and c.jpg share the
                // Camera bucket and b.jpg has its own.
                rows.addRow(new Object[] {i + 1, folder.getPath().hashCode(), folder.getName(), photos[i].getPath()});
            }
            return rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * The write methods change nothing; the picker only reads.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumReturnsChosenPhotoToStoreLogo() throws IOException {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Camera holds a and c, giving "Camera(2)"; Screenshots holds b, giving "Screenshots(1)".
        photos = new File[] {new File(dcim, "Camera/a.jpg"), new File(dcim, "Screenshots/b.jpg"), new File(dcim, "Camera/c.jpg")};
        for (File photo : photos) {
            photo.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            }
        }
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        // Registering under MediaStore's authority sends the app's image queries to this provider.
        Robolectric.buildContentProvider(MediaProvider.class).create(media);

        launch();
        BaseFragment.add(MainActivity.instance, new UserStoreSetLogoFragment(), true);
        settle();
        tap(view(activity, "photo_album"));
        // Robolectric records the started intent without running it, so the picker is built from
        // that intent.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, pick).setup().get();
        assertTrue(waitFor(() -> texts(album).contains("Camera(2)") && texts(album).contains("Screenshots(1)")));
        tapText(album, "Camera(2)");
        ViewGroup cells = (ViewGroup) ((ViewGroup) in(top(album), "grid")).getChildAt(0);
        assertEquals(2, cells.getChildCount());
        // The Camera rows come in order a, c, so the second cell is photos[2].
        tap(cells.getChildAt(1));

        assertTrue(album.isFinishing());
        Intent result = shadowOf(album).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertEquals(photos[2].getPath(), result.getStringExtra("path"));
        // The result is delivered by hand, as Robolectric does not pass it between activities.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        settle();
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(photos[2]), crop.getData());

        // Recreated on an album's photos, the picker starts again from the albums.
        ActivityController<AlbumActivity> again = Robolectric.buildActivity(AlbumActivity.class, pick).setup();
        assertTrue(waitFor(() -> texts(again.get()).contains("Camera(2)")));
        tapText(again.get(), "Camera(2)");
        // Recreated while a folder is open, the picker must list the folders again, which the
        // Screenshots entry shows.
        again.recreate();
        assertTrue(waitFor(() -> texts(again.get()).contains("Screenshots(1)")));
    }
}
