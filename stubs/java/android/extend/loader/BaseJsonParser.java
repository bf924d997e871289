// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.loader;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * Hands the loaded body as UTF-8 text to onJsonParse.
 */
public abstract class BaseJsonParser extends BaseParser {

    public BaseJsonParser(Context context) {
    }

    @Override
    void onParse(byte[] data, String url, String cacheKey, Loader.LoadParams params, DataFrom from) {
        onJsonParse(new String(data, StandardCharsets.UTF_8), url, cacheKey, params, from);
    }

    public abstract void onJsonParse(String json, String url, String cacheKey, Loader.LoadParams params, DataFrom from);
}
