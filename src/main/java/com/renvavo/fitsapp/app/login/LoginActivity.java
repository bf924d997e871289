package com.renvavo.fitsapp.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.extend.app.BaseFragmentActivity;
import android.extend.app.fragment.BaseFragment;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Hosts the login screens, starting at LoginBasicFragment. A log-in or register that succeeds
 * finishes with RESULT_OK (the fragments set it); Back from the first screen finishes with
 * RESULT_CANCELED.
 */
public class LoginActivity extends BaseFragmentActivity {

    public static void launchMeForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Every caller hands in its Activity as the context. */
    public static void launchMeForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, LoginActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutID = ResourceUtil.getLayoutId(getApplicationContext(), "default_fragment_layout");
        setContentView(layoutID);
        if (savedInstanceState == null) {
            BaseFragment.add(this, new LoginBasicFragment(), false);
        }
    }
}
