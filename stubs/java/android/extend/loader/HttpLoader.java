// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.loader;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain HTTP through HttpURLConnection, so the JVM's proxy settings apply.
 */
public class HttpLoader extends Loader {

    /** Name/value pairs and how they are sent. */
    public abstract static class HttpLoadParams extends Loader.LoadParams {

        protected final List<NameValuePair> mPairs;

        HttpLoadParams(List<NameValuePair> pairs) {
            mPairs = pairs != null ? pairs : new ArrayList<NameValuePair>();
        }

        /**
         * The URL with the pairs added to its query, URL-encoded ("?" or "&" as needed).
         */
        public String makeGetUrl(String url) {
            if (mPairs.isEmpty()) {
                return url;
            }
            return url + (url.indexOf('?') < 0 ? '?' : '&') + encodePairs();
        }

        String encodePairs() {
            StringBuilder sb = new StringBuilder();
            try {
                for (NameValuePair pair : mPairs) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                    if (pair.getValue() != null) {
                        sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                    }
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return sb.toString();
        }

        /** Opens the connection for the URL and sends the request. */
        abstract HttpURLConnection send(String url) throws IOException;
    }

    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        return conn;
    }

    /**
     * The body of a 2xx answer; a plain GET when there are no HTTP params.
     */
    static byte[] load(String url, Loader.LoadParams params) throws IOException {
        HttpURLConnection conn = params instanceof HttpLoadParams ? ((HttpLoadParams) params).send(url) : open(url);
        try {
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new LoadException(code, "HTTP " + code + " " + conn.getResponseMessage());
            }
            return readFully(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }
}
