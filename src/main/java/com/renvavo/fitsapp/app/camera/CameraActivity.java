/*
 * Starts the system camera once per fresh start, pointing it at a file from newJpegFile, and turns
 * the camera's answer into this activity's own result. The file's path survives recreation through
 * the saved state, so an onCreate that finds a saved path only restores mFile and waits for the
 * pending capture result instead of opening the camera again.
 */
package com.renvavo.fitsapp.app.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.extend.app.BaseFragmentActivity;
import android.extend.util.AndroidUtils;
import android.extend.util.FileUtils;
import android.os.Bundle;

import java.io.File;

/**
 * Takes a photo with the system camera into a new JPEG file and returns its path in the extra
 * "path" with RESULT_OK; no photo gives RESULT_CANCELED.
 */
public class CameraActivity extends BaseFragmentActivity {

    public static final String CameraDirectoryName = "camera";
    private static final String Key_Path = "path";
    private static final int REQUEST_CAPTURE = 1;

    /**
     * Static, so every instance shares one count that only grows while the process lives;
     * newJpegFile is synchronized so two callers never get the same value.
     */
    private static int mFileCount;

    private File mFile;

    public static void launchMeForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CameraActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A new JPEG file name in the camera folder; the count keeps names made in the same moment
     * apart.
     */
    public static synchronized File newJpegFile(Context context) {
        // For example, the third call in a process appends "_2.jpg" to the time-based name.
        String name = FileUtils.makeNameInCurrentTime() + "_" + (mFileCount++) + ".jpg";
        return FileUtils.getFile(context, CameraDirectoryName, name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String savedPath = savedInstanceState != null ? savedInstanceState.getString(Key_Path) : null;
        if (savedPath != null) {
            mFile = new File(savedPath);
            return;
        }
        mFile = newJpegFile(this);
        startActivityForResult(AndroidUtils.getLaunchCameraCaptureIntent(mFile), REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mFile != null) {
            outState.putString(Key_Path, mFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored and leave this activity open.
        if (requestCode == REQUEST_CAPTURE) {
            // A file of length 0, which is also what a missing file reports, counts as no photo
            // even when the camera answered OK.
            if (resultCode == RESULT_OK && mFile.length() > 0) {
                Intent result = new Intent();
                result.putExtra(Key_Path, mFile.getAbsolutePath());
                setResult(RESULT_OK, result);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
