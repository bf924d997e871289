// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.loader;

import android.extend.ErrorInfo;

/**
 * Receives what a UrlLoader load brought, on the main thread.
 */
public abstract class BaseParser {

    /** Where the data came from. */
    public enum DataFrom {
        NETWORK, CACHE, LOCAL
    }

    protected String TAG = getClass().getSimpleName();

    /** The id of the load, as startLoad returned it. */
    protected long mTaskId;

    abstract void onParse(byte[] data, String url, String cacheKey, Loader.LoadParams params, DataFrom from);

    public abstract void onError(String url, Loader.LoadParams params, ErrorInfo error);
}
