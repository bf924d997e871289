// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.extend.util.LogUtil;

/**
 * One-time set-up of the library, done by the app when it starts.
 */
public class BasicConfig {

    /**
     * Logs stay on only in a debuggable build of the app.
     */
    public static void init(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        LogUtil.sEnabled = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
