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
        super.onCreate(savedInstanceState);
        int layoutID = ResourceUtil.getLayoutId(getApplicationContext(), "default_fragment_layout");
        setContentView(layoutID);
        if (savedInstanceState == null) {
            BaseFragment.add(this, new AlbumFragment(), false);
        }
    }
}
