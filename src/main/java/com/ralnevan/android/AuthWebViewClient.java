package com.ralnevan.android;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient of the SDK's login and web pages that reports page events to a listener.
 */
public abstract class AuthWebViewClient extends WebViewClient {

    public interface PageEventListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        boolean shouldOverrideUrl(WebView view, String url);

        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    public AuthWebViewClient() {
        super();
    }

    /**
     * Loads the url and reports its page events to the callback.
     */
    public abstract void setCallback(String url, PageEventListener callback);
}
