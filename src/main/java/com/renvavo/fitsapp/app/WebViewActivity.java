/*
 * Shows a web page inside ExtendWebViewFragment, configured through static fields instead of
 * intent extras. launchMe stores the URL and the two parameter lists and starts the activity;
 * onCreate then reads them into a new fragment. The launchWapChat variants build key and store_id
 * pairs for the chat page, the shorter one using store id "1". Because the fields are shared
 * statics, a second launchMe before onCreate replaces the first call's values, and a recreated
 * activity reuses whatever was stored last.
 */
package com.renvavo.fitsapp.app;

import android.app.Activity;
import android.content.Intent;
import android.extend.app.BaseFragmentActivity;
import android.extend.app.fragment.BaseFragment;
import android.extend.app.fragment.ExtendWebViewFragment;
import android.extend.util.ResourceUtil;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WebViewActivity extends BaseFragmentActivity {
    
    public static WebViewActivity instance;
    
    private static String mFirstUrl;
    /**
     * Both lists go to the fragment unchanged; the launchWapChat methods always pass null for the
     * base list.
     */
    private static List<NameValuePair> mFirstRequestPairs;
    private static List<NameValuePair> mBaseRequestPairs;

    public static void launchWapChat(Activity activity,String key, String store_id) {
        List<NameValuePair> webFirstRequestPairs = new ArrayList<NameValuePair>();
        webFirstRequestPairs.add(new BasicNameValuePair("key",key));
        webFirstRequestPairs.add(new BasicNameValuePair("store_id",store_id));
        launchMe(activity, "https://shop.example/mobile/index.php?act=member_chat&op=wap_chat", webFirstRequestPairs, null);
    }

    /**
     * Without a store id, the chat opens for store "1".
     */
    public static void launchWapChat(Activity activity,String key) {
        List<NameValuePair> webFirstRequestPairs = new ArrayList<NameValuePair>();
        webFirstRequestPairs.add(new BasicNameValuePair("key",key));
        webFirstRequestPairs.add(new BasicNameValuePair("store_id","1"));
        launchMe(activity, "https://shop.example/mobile/index.php?act=member_chat&op=wap_chat", webFirstRequestPairs, null);
    }
    
    public static void launchMe(Activity activity,String url, List<NameValuePair> firstRequestPairs, List<NameValuePair> baseRequestPairs) {
        mFirstUrl = url;
        mFirstRequestPairs = firstRequestPairs;
        mBaseRequestPairs = baseRequestPairs;
        Intent intent = new Intent(activity, WebViewActivity.class);
        activity.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        instance = this;
        int layoutID = ResourceUtil.getLayoutId(getApplicationContext(), "default_fragment_layout");
        setContentView(layoutID);
        
        // Reads the values stored by the most recent launchMe call.
        BaseFragment.add(this, new ExtendWebViewFragment(mFirstUrl, mFirstRequestPairs, mBaseRequestPairs), false);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        instance = null;
    }
}
