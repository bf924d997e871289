// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Formats a time in seconds since the epoch (as the shop server stamps its data) with a
     * SimpleDateFormat pattern.
     */
    public static String getDateFormatString(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time * 1000L));
    }
}
