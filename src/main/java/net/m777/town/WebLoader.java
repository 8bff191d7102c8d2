package net.m777.town;

import android.os.Build;
import android.webkit.URLUtil;
import android.webkit.WebView;

/**
 * Utilities for WebView.
 */
public final class WebLoader {

    /**
     * Loads URL.
     *
     * @param view the WebView to load into.
     * @param url  the URL to load.
     */
    public static void load(final WebView view, final String url) {
        if (!(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)) {
            view.loadUrl(url);
        } else {
            // javascript: URLはevaluateJavascriptで実行する
            if (URLUtil.isJavaScriptUrl(url)) {
                final String str = url.substring(url.indexOf(":") + 1);
                view.evaluateJavascript(str, null);
            } else {
                view.loadUrl(url);
            }
        }
    }
}
