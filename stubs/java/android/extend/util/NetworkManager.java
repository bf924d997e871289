// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class NetworkManager {

    /**
     * The phone's device id. Newer systems refuse it to ordinary apps; the Android id is
     * given then, so the device is still told apart.
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            if (id != null) {
                return id;
            }
        } catch (SecurityException e) {
            LogUtil.w("NetworkManager", "getIMEI: " + e);
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
