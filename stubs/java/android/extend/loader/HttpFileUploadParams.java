// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.loader;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST: the pairs as text parts, then one part per file.
 */
public class HttpFileUploadParams extends HttpLoader.HttpLoadParams {

    private final List<NameValuePair> mFiles = new ArrayList<NameValuePair>();

    public HttpFileUploadParams(List<NameValuePair> pairs) {
        super(pairs);
    }

    public HttpFileUploadParams(List<NameValuePair> pairs, String fieldName, String filePath) {
        super(pairs);
        addUploadFile(fieldName, filePath);
    }

    public void addUploadFile(String fieldName, String filePath) {
        mFiles.add(new BasicNameValuePair(fieldName, filePath));
    }

    @Override
    HttpURLConnection send(String url) throws IOException {
        String boundary = "----extend" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (NameValuePair pair : mPairs) {
            write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
                    + "\"\r\n\r\n" + (pair.getValue() != null ? pair.getValue() : "") + "\r\n");
        }
        for (NameValuePair file : mFiles) {
            write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getName()
                    + "\"; filename=\"" + new File(file.getValue()).getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            body.write(HttpLoader.readFile(file.getValue()));
            write(body, "\r\n");
        }
        write(body, "--" + boundary + "--\r\n");

        HttpURLConnection conn = HttpLoader.open(url);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(body.size());
        OutputStream out = conn.getOutputStream();
        body.writeTo(out);
        out.close();
        return conn;
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
