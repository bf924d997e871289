// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.loader;

import android.extend.ErrorInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the loaders: they work on a shared pool of worker threads and hand their results to
 * the main thread. Each load gets a task id.
 */
public abstract class Loader {

    /** What a load sends besides its URL. */
    public static class LoadParams {
    }

    /** A failed load with its HTTP status, or -1 when there was no answer. */
    static class LoadException extends IOException {
        final int code;

        LoadException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final ExecutorService sExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "extend-loader");
            t.setDaemon(true);
            return t;
        }
    });

    private static final AtomicLong sTaskIds = new AtomicLong();

    static long nextTaskId() {
        return sTaskIds.incrementAndGet();
    }

    static void postToMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static ErrorInfo toErrorInfo(Exception e) {
        int code = e instanceof LoadException ? ((LoadException) e).code : -1;
        return new ErrorInfo(code, e.getMessage() != null ? e.getMessage() : e.toString());
    }

    static byte[] readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static byte[] readFile(String path) throws IOException {
        return readFully(new FileInputStream(path));
    }
}
