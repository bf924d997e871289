/*
 * Stand-in for the social share/sign-in SDK's Platform (cn.sharesdk), written from this app's
 * calls. showUser authorises at once: the PlatformDb gets this device's account on the platform
 * (see PlatformDb), isValid() turns true and the listener's onComplete runs on the main thread.
 * removeAccount makes it invalid again. No user info is fetched: onComplete gets an empty map.
 */
package cn.sharesdk.framework;

import android.extend.util.NetworkManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    private static final int ACTION_SHOW_USER = 1;

    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    protected Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public boolean isValid() {
        return mDb.getUserId() != null;
    }

    public void removeAccount() {
        mDb.remove();
    }

    /** Nothing to do: there is no client to sign in with. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** Authorises this device's account (ShareSDK.initSDK gives the device) and reports onComplete on the main thread. */
    public void showUser(String account) {
        final PlatformActionListener listener = mListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mDb.save(NetworkManager.getIMEI(ShareSDK.sContext), mName);
                if (listener != null)
                    listener.onComplete(Platform.this, ACTION_SHOW_USER, new HashMap<String, Object>());
            }
        });
    }
}
