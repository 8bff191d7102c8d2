/*
 * Shows web content in a dialog of fixed default size built on JPBaseDialog. The constructor sets
 * the owner activity and creates the web view and its client. onCreate lays the web view out with
 * defaultSize and makes the dialog cancelable, and loadUrl opens a page through the client. Back
 * steps through the web history and cancels the dialog when none is left; a dismiss_window command
 * also cancels it.
 */
package com.ralnevan.android.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.ralnevan.android.Platform;
import com.ralnevan.android.jp.JPBaseDialog;
import com.ralnevan.android.jp.widget.JPWebView;
import com.ralnevan.android.jp.widget.NgcoreWebViewClient;
import com.ralnevan.android.lang.SDKException;

public class WebViewDialog extends JPBaseDialog {

    /**
     * Passed to layoutContent as the content size and shared by every instance, since it is
     * static.
     */
    private static float[] defaultSize = {250, 250};

    private WebView webView3;
    private WebViewDialogClient webClient;


    public WebViewDialog(Context context) throws SDKException {
        super(context);
        // Set before initWebView, which builds the web view from getOwnerActivity; the cast fails
        // for a non-Activity context.
        setOwnerActivity((Activity) context);
        initWebView();
    }

    public class WebViewDialogClient extends NgcoreWebViewClient {

        public WebViewDialogClient(WebView webView) throws SDKException {
            super(webView);
        }

        @Override
        protected void onPageLoading() {
                    // The close button is visible while a page loads and is hidden again by
                    // resetPendingState.
                    setCloseButtonVisible(true);
        }

        /**
         * Session, login, logout, OAuth, billing and notification commands are accepted but do
         * nothing here.
         */
        @Override
        protected void onSessionCallback(String cmd) throws SDKException {
        }

        @Override
        protected void resetPendingState() {
            setCloseButtonVisible(false);
        }

        @Override
        protected void onNotificationCountUpdate(int notificationCount, int callbackId) throws SDKException {}

        @Override
        protected void onOauthCallback(String callbackParam) throws SDKException {
        }

        @Override
        protected void onLoginSession(String callbackParam) throws SDKException {
        }

        @Override
        protected void onLoginCancel(String callbackParam) throws SDKException {
        }

        @Override
        protected void onLogout(String callbackParam) throws SDKException {
        }

        @Override
        protected void onIabPurchase(String transactionId) throws SDKException {
        }

        @Override
        protected void onLoginSdkOutCallback(String cmd) throws SDKException {
        }

        @Override
        protected void handleOutLink(String url) throws SDKException {
            super.handleOutLink(url);
        }

        @Override
        protected void handleNgcoreCommand(WebView view, String url, Bundle bundle) throws SDKException {
            super.handleNgcoreCommand(view, url, bundle);
            // Super runs first, so base command handling happens before dismiss_window cancels the
            // dialog.
            if (url.startsWith("ngcore:///dismiss_window")) {
                WebViewDialog.this.cancel();
            }
        }

        /**
         * The body is empty and super isn't called, so load errors get no handling from the base
         * client.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns exactly what the base client returns.
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            return false;

        }
    }

    private void initWebView() throws SDKException {
        webView3 = new JPWebView(getOwnerActivity());
        this.webClient = new WebViewDialogClient(webView3);
        webView3.setWebViewClient(this.webClient);
    }

    public void loadUrl(String url) {
        // webClient is created in the constructor, so it always exists here; no kick timeout is
        // set, unlike PartialViewDialog.
        webClient.openInNewView(url);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (Platform.shouldSuppressLongPress(event)) {
            return true;
        }
        // Unlike PartialViewDialog there is no back-enabled switch: back on key-up always steps
        // back in history or cancels the dialog, consuming the event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && webView3 != null) {
            if (webView3.canGoBack()) {
                webView3.goBack();
                return true;
            } else {
                WebViewDialog.this.cancel();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The web view built during construction is laid out here, when the dialog is created.
        layoutContent(webView3, defaultSize);
        setCancelable(true);
    }

};
