// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.loader;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.cache.FileCacheManager;
import android.extend.util.LogUtil;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads a URL (HTTP, or a local path / file: URL) on a worker thread and hands the body to the
 * parser on the main thread, or the failure to its onError.
 */
public class UrlLoader extends Loader {

    private static final String TAG = "UrlLoader";
    private static final UrlLoader sDefault = new UrlLoader();

    public static UrlLoader getDefault() {
        return sDefault;
    }

    /**
     * @param params   HTTP params, or null for a plain GET / a local file
     * @param useCache answer from the body saved by an earlier load of the same request, and
     *                 save the body of a new one
     * @return the task id, also set on the parser
     */
    public long startLoad(Context context, final String url, final Loader.LoadParams params,
            final BaseParser parser, final boolean useCache) {
        final long taskId = nextTaskId();
        parser.mTaskId = taskId;
        final Context appContext = context.getApplicationContext();
        final String cacheKey = params instanceof HttpLoader.HttpLoadParams
                ? ((HttpLoader.HttpLoadParams) params).makeGetUrl(url) : url;
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseParser.DataFrom from;
                    byte[] data;
                    File cache = useCache ? FileCacheManager.getCacheFile(appContext, cacheKey) : null;
                    if (cache != null && cache.exists()) {
                        data = readFile(cache.getPath());
                        from = BaseParser.DataFrom.CACHE;
                    } else if (url.startsWith("/") || url.startsWith("file:")) {
                        data = readFile(url.startsWith("/") ? url : Uri.parse(url).getPath());
                        from = BaseParser.DataFrom.LOCAL;
                    } else {
                        data = HttpLoader.load(url, params);
                        from = BaseParser.DataFrom.NETWORK;
                        if (cache != null) {
                            FileOutputStream out = new FileOutputStream(cache);
                            out.write(data);
                            out.close();
                        }
                    }
                    deliver(data, from);
                } catch (IOException e) {
                    LogUtil.w(TAG, "load failed: " + url, e);
                    final ErrorInfo error = toErrorInfo(e);
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            parser.onError(url, params, error);
                        }
                    });
                }
            }

            private void deliver(final byte[] data, final BaseParser.DataFrom from) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        parser.onParse(data, url, cacheKey, params, from);
                    }
                });
            }
        });
        return taskId;
    }
}
