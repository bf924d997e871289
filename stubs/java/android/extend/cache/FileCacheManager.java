// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.cache;

import android.content.Context;
import android.extend.util.FileUtils;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The files that the loaders keep (downloaded images, cached answers), one per key, in the
 * app's cache folder.
 */
public class FileCacheManager {

    private static final String DIRECTORY = "extend_cache";

    /** The file that holds the data cached under the key; it may not exist yet. */
    public static File getCacheFile(Context context, String key) {
        File dir = new File(context.getCacheDir(), DIRECTORY);
        dir.mkdirs();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void clearAllCaches(Context context) {
        FileUtils.deleteDirectory(new File(context.getCacheDir(), DIRECTORY));
    }
}
