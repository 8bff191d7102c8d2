/*
 * Stands in for the web engine under Robolectric, whose WebView loads nothing: it fetches the page
 * a WebView was told to load from the stand-in servers and hands what the page answers (a redirect,
 * an ngcore:/// command, the finished page) to the view's own WebViewClient, as the browser would.
 * tap() follows a link of the page, as the user's touch would.
 */
package standin;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

public final class WebEngine {
    private WebEngine() {
    }

    /** Loads the URL the view was last told to load; returns the page reached, or null. */
    public static String load(WebView view) throws IOException {
        return load(view, shadowOf(view).getLastLoadedUrl());
    }

    /**
     * Loads url in view: an http(s) page is fetched and its redirects are offered to the client one
     * by one; any other URL (ngcore:///…) goes to the client's shouldOverrideUrlLoading.
     */
    public static String load(WebView view, String url) throws IOException {
        WebViewClient client = view.getWebViewClient();
        while (url != null) {
            if (!url.startsWith("http")) {
                client.shouldOverrideUrlLoading(view, url);
                return null;
            }
            client.onPageStarted(view, url, null);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null) {
                conn.setRequestProperty("Cookie", cookies);
            }
            int status = conn.getResponseCode();
            if (status / 100 == 3) {
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                if (client.shouldOverrideUrlLoading(view, location) || !location.startsWith("http")) {
                    return null;
                }
                url = location;
                continue;
            }
            String body = read(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
            if (status >= 400) {
                client.onReceivedError(view, WebViewClient.ERROR_UNKNOWN, "HTTP " + status, url);
            }
            shadowOf(view).pushEntryToHistory(url);
            client.onPageFinished(view, url);
            return body;
        }
        return null;
    }

    /** Follows the first link on page whose href starts with prefix, as a touch on it would. */
    public static String tap(WebView view, String page, String prefix) throws IOException {
        Matcher m = Pattern.compile("href=\"(" + Pattern.quote(prefix) + "[^\"]*)\"").matcher(page);
        if (!m.find()) {
            throw new IllegalStateException("no link " + prefix + " on the page");
        }
        String href = m.group(1).replace("&amp;", "&");
        if (!view.getWebViewClient().shouldOverrideUrlLoading(view, href) && href.startsWith("http")) {
            view.loadUrl(href);
            return load(view, href);
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
