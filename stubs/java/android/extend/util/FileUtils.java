// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.util;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /** A path split into its folder and its file name without extension. */
    public static class FileNameInfo {
        public String dirPath;
        public String prefix;
    }

    /**
     * The named folder under the app's external files folder (its private one when there is no
     * external storage), created when missing.
     */
    public static File getDirectory(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        dir.mkdirs();
        return dir;
    }

    public static File getFile(Context context, String dirName, String fileName) {
        return new File(getDirectory(context, dirName), fileName);
    }

    /** The part after the last '/' of a path or URL. */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static FileNameInfo parseFileName(String path) {
        File file = new File(path);
        FileNameInfo info = new FileNameInfo();
        info.dirPath = file.getParent() != null ? file.getParent() : "";
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        info.prefix = dot > 0 ? name.substring(0, dot) : name;
        return info;
    }

    /** A file name from the current time, e.g. 20240131_235959_123. */
    public static String makeNameInCurrentTime() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /** Deletes the folder with everything in it. */
    public static void deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }
}
