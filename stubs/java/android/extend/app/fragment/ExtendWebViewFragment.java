// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.app.fragment;

import android.extend.loader.BasicHttpLoadParams;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.http.NameValuePair;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A web page in a WebView, whose links open in it too. The first URL gets the base pairs in
 * its query; with first-request pairs it is POSTed with them as a form, else it is a GET.
 */
public class ExtendWebViewFragment extends BaseFragment {

    private final String mFirstUrl;
    private final List<NameValuePair> mFirstRequestPairs;
    private final List<NameValuePair> mBaseRequestPairs;

    public ExtendWebViewFragment(String url) {
        this(url, null, null);
    }

    public ExtendWebViewFragment(String firstUrl, List<NameValuePair> firstRequestPairs,
            List<NameValuePair> baseRequestPairs) {
        mFirstUrl = firstUrl;
        mFirstRequestPairs = firstRequestPairs;
        mBaseRequestPairs = baseRequestPairs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getAttachedActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = new BasicHttpLoadParams(false, mBaseRequestPairs).makeGetUrl(mFirstUrl);
        if (mFirstRequestPairs != null) {
            // makeGetUrl("") gives "?" and the encoded pairs.
            String form = new BasicHttpLoadParams(true, mFirstRequestPairs).makeGetUrl("");
            webView.postUrl(url, form.substring(Math.min(1, form.length())).getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(url);
        }
        mCreatedView = webView;
        return webView;
    }
}
