package com.renvavo.fitsapp.app;

import android.app.Activity;
import android.content.Intent;
import android.extend.app.BaseFragmentActivity;
import android.extend.app.fragment.BaseFragment;
import android.extend.util.ResourceUtil;
import android.os.Bundle;

/**
 * Shows one BaseFragment in an activity of its own. A fragment's getActivity().setResult(...)
 * becomes the result of launchMeForResult.
 */
public class FragmentActivity extends BaseFragmentActivity {

    /**
     * The fragment is passed through this static field, not the Intent. It is set before the
     * activity starts and cleared once added. The fragments take their data through their
     * constructors and cannot be rebuilt, so a recreated activity has nothing to show and closes.
     */
    private static BaseFragment mFragment;

    public static void launchMe(Activity activity, BaseFragment fragment) {
        mFragment = fragment;
        Intent intent = new Intent(activity, FragmentActivity.class);
        activity.startActivity(intent);
    }

    public static void launchMeForResult(Activity activity, BaseFragment fragment, int requestCode) {
        mFragment = fragment;
        Intent intent = new Intent(activity, FragmentActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        int layoutID = ResourceUtil.getLayoutId(getApplicationContext(), "default_fragment_layout");
        setContentView(layoutID);
        if (mFragment != null) {
            BaseFragment.add(this, mFragment, false);
            mFragment = null;
        } else {
            finish();
        }
    }
}
