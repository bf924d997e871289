// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.util;

import android.util.Log;

/**
 * android.util.Log behind one switch (set by BasicConfig.init).
 */
public class LogUtil {

    public static boolean sEnabled = true;

    public static void v(String tag, String msg) {
        if (sEnabled) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (sEnabled) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sEnabled) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sEnabled) Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (sEnabled) Log.w(tag, msg, tr);
    }
}
