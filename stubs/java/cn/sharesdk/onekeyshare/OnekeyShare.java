/*
 * Stand-in for the social share/sign-in SDK's one-key share (cn.sharesdk.onekeyshare). The content
 * setters keep nothing; show() reports onComplete for the platform set with setPlatform to the
 * callback on the main thread. There is no platform chooser: without a platform it reports onError.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private static final int ACTION_SHARE = 2;

    private String mPlatform;
    private PlatformActionListener mCallback;

    public void disableSSOWhenAuthorize() {
    }

    public void setNotification(int icon, String title) {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setSilent(boolean silent) {
    }

    /** The platform NAME to share to; without one the share is not bound to a platform. */
    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void show(Activity activity) {
        if (mCallback == null)
            return;
        final Platform platform = ShareSDK.getPlatform(mPlatform);
        final PlatformActionListener callback = mCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (platform != null)
                    callback.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
                else
                    callback.onError(new Platform("OnekeyShare") {
                    }, ACTION_SHARE, new IllegalStateException("no platform chosen"));
            }
        });
    }
}
