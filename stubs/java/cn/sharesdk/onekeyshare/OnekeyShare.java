/*
 * Stand-in for the social share/sign-in SDK's one-key share (cn.sharesdk.onekeyshare). No
 * platform can be shared to here: the content setters keep nothing, and show() reports onError
 * ("not available") to the callback on the main thread. Nothing is reported as a success.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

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
        Platform platform = ShareSDK.getPlatform(mPlatform);
        if (platform == null) {
            platform = new Platform("OnekeyShare") {
            };
        }
        final Platform target = platform;
        final PlatformActionListener callback = mCallback;
        final Throwable error = new UnsupportedOperationException(target.getName() + " is not available here");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(target, ACTION_SHARE, error);
            }
        });
    }
}
