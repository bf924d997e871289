// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    /** Told on the thread that unzips. */
    public interface OnUnZipCallback {
        void onUnZipStarted(String zipFilePath, String unZipPath);

        void onUnZipProgress(String zipFilePath, String unZipPath, int num, int count);

        void onUnZipFinished(String zipFilePath, String unZipPath);

        void onUnZipFailed(String zipFilePath, String unZipPath, Exception e);
    }

    /**
     * True when every file of the zip is already in the folder with its full size.
     */
    public static boolean checkFileUnZiped(String zipFilePath, String unZipPath) {
        File dir = new File(unZipPath);
        if (!dir.isDirectory()) {
            return false;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFilePath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory() && new File(dir, entry.getName()).length() != entry.getSize()) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(zip);
        }
    }

    /**
     * Unzips into the folder on the calling thread, telling the callback each file done.
     */
    public static void unZipFile(String zipFilePath, String unZipPath, OnUnZipCallback callback) {
        callback.onUnZipStarted(zipFilePath, unZipPath);
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFilePath);
            int count = zip.size();
            int num = 0;
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(unZipPath, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                }
                callback.onUnZipProgress(zipFilePath, unZipPath, ++num, count);
            }
        } catch (IOException e) {
            callback.onUnZipFailed(zipFilePath, unZipPath, e);
            return;
        } finally {
            close(zip);
        }
        callback.onUnZipFinished(zipFilePath, unZipPath);
    }

    private static void close(ZipFile zip) {
        try {
            if (zip != null) zip.close();
        } catch (IOException e) {
            LogUtil.w("ZipUtil", "close", e);
        }
    }
}
