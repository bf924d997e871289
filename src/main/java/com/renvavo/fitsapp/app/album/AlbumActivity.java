package com.renvavo.fitsapp.app.album;

import android.content.Intent;
import android.extend.app.BaseFragmentActivity;
import android.extend.app.fragment.BaseFragment;
import android.extend.util.ResourceUtil;
import android.os.Bundle;

/**
 * Picks a photo: the albums (AlbumFragment), then one album's photos (PhotoListFragment), which
 * returns the chosen file's path in the extra "path" with RESULT_OK.
 */
public class AlbumActivity extends BaseFragmentActivity {

    public static void launchMeForResult(BaseFragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), AlbumActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The photo list takes its album through its constructor, so the system cannot rebuild it.
        // A recreated activity starts again from the albums.
        super.onCreate(null);
        int layoutID = ResourceUtil.getLayoutId(getApplicationContext(), "default_fragment_layout");
        setContentView(layoutID);
        BaseFragment.add(this, new AlbumFragment(), false);
    }
}
