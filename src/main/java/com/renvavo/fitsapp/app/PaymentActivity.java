/*
 * Opens a web payment page for a payment serial number. Both launchers send the user to login with
 * request code 1 when not logged in. Otherwise they store pay_sn in a static field and start this
 * activity for a result. onCreate reads that field and the login key and passes both as the first
 * request parameters of an ExtendWebViewFragment. finish(int, boolean) returns the result code
 * with a "succeed" extra, and the static instance lets other code reach the running activity to
 * call it.
 */
package com.renvavo.fitsapp.app;

import android.app.Activity;
import android.content.Intent;
import android.extend.app.BaseFragmentActivity;
import android.extend.app.fragment.BaseFragment;
import android.extend.app.fragment.ExtendWebViewFragment;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PaymentActivity extends BaseFragmentActivity {

    public static PaymentActivity instance = null;
    /**
     * Carries pay_sn from the launcher to onCreate because it is not put into the intent; a second
     * launch before onCreate runs overwrites it.
     */
    private static String mPaysn;
    public static void launchMeForResult(Fragment fragment, String pay_sn,int requestCode) {
        if(!LoginHelper.isLogin()) {
            LoginActivity.launchMeForResult(fragment,1);
            return;
        }
        mPaysn = pay_sn;
        Intent intent = new Intent(fragment.getActivity(), PaymentActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void launchMeForResult(Activity activity,String pay_sn, int requestCode) {
        if(!LoginHelper.isLogin()) {
            LoginActivity.launchMeForResult(activity, 1);
            return;
        }
        mPaysn = pay_sn;
        Intent intent = new Intent(activity,PaymentActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        int layoutID = ResourceUtil
                .getLayoutId(getApplicationContext(), "default_fragment_layout");
        setContentView(layoutID);
        String url = "https://shop.example/mobile/index.php?act=member_payment&op=pay";
        List<NameValuePair> firstRequestPairs = new ArrayList<NameValuePair>();
        // Relies on a stored login response; both launchers check LoginHelper.isLogin before
        // starting this activity.
        String key = LoginHelper.getLoginResponse().datas.key;
        firstRequestPairs.add(new BasicNameValuePair("key",key));
        firstRequestPairs.add(new BasicNameValuePair("pay_sn",mPaysn));
        BaseFragment.add(this, new ExtendWebViewFragment(url,firstRequestPairs,null), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * The caller's onActivityResult receives resultCode plus a boolean "succeed" extra in the data
     * intent.
     */
    public void finish(int resultCode, boolean isSuccess) {
        Intent data = new Intent();
        data.putExtra("succeed", isSuccess);
        setResult(resultCode,data);
        finish();
    }
}
