// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.loader;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * false: a GET with the pairs in the query; true: a POST with the pairs as a form body.
 */
public class BasicHttpLoadParams extends HttpLoader.HttpLoadParams {

    private final boolean mPost;

    public BasicHttpLoadParams(boolean post, List<NameValuePair> pairs) {
        super(pairs);
        mPost = post;
    }

    @Override
    HttpURLConnection send(String url) throws IOException {
        if (!mPost) {
            return HttpLoader.open(makeGetUrl(url));
        }
        HttpURLConnection conn = HttpLoader.open(url);
        byte[] body = encodePairs().getBytes(StandardCharsets.UTF_8);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
        return conn;
    }
}
