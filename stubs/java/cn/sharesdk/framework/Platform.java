/*
 * Stand-in for the social share/sign-in SDK's Platform (cn.sharesdk), written from this app's
 * calls. No account is ever authorised here: isValid() is false and showUser reports onError
 * ("not available") to the listener on the main thread. Nothing is reported as a success.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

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
        return false;
    }

    /** Nothing to do: no account is ever stored. */
    public void removeAccount() {
    }

    /** Nothing to do: there is no client to sign in with. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** Reports onError ("not available") to the listener on the main thread. */
    public void showUser(String account) {
        final PlatformActionListener listener = mListener;
        if (listener == null)
            return;
        final Throwable error = new UnsupportedOperationException(mName + " is not available here");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(Platform.this, ACTION_SHOW_USER, error);
            }
        });
    }
}
