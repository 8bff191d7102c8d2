/*
 * Loads one URL into an M7WebView through superLoadUrl after M7WebView.loadUrl posts this task. A
 * string that is not a valid URL gets the base URL from AppLauncher put in front of it.
 */
package net.m777.town;

import android.webkit.URLUtil;

import jp.co.galvavik.m777.util.AppLauncher;

/**
 * Runnable which loads URL.
 */
final class LoadUrlTask implements Runnable {
    final String url;
    final M7WebView webView;

    LoadUrlTask(final M7WebView webView, final String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public final void run() {
        if (!URLUtil.isValidUrl(url)) {
            // 有効なURLでなければホストを補ったパスとして読み込む
            final String fixUrl = url.startsWith("/") ? url : "/" + url;
            webView.superLoadUrl(AppLauncher.getBaseUrl() + fixUrl);
        } else {
            webView.superLoadUrl(url);
        }
    }
}
