/*
 * Hosts a JPWebView inside a dialog and routes its page events back to the WebDialogController
 * instance. The constructor builds the view and its JpWebViewClient before onCreate lays them out,
 * so loadUrl can configure the client's timeout and pending wait before the dialog is shown. The
 * inner client turns finished pages, ngcore command URLs, load errors and timeouts into the
 * controller calls loadUrl, showDialogWithParams and showError. Dismissing the dialog calls the
 * controller's reload. The close button is shown when a page starts loading and hidden again when
 * pending state resets.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.ralnevan.android.DialogOptions;
import com.ralnevan.android.Error;
import com.ralnevan.android.Platform;
import com.ralnevan.android.WebDialogController;
import com.ralnevan.android.jp.widget.JPWebView;
import com.ralnevan.android.jp.widget.NgcoreWebViewClient;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.DisplayUtils;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.NetworkUtils;
import com.ralnevan.android.utils.Text;

import java.util.HashMap;

public class JpWebDialog extends JPBaseDialog {
    /**
     * View built in the constructor from the owner activity and placed into the dialog by
     * onCreate.
     */
    WebView webView2;
    /**
     * Client bound to webView2 and installed as its WebViewClient; timeouts, load errors and
     * ngcore commands all arrive through it.
     */
    JpWebViewClient webViewClient;

    /**
     * Constructor wraps a BaseDialog Constructor.
     *
     * @param context
     * @throws SDKException
     */
    public JpWebDialog(Context context) throws SDKException {
        super(context);
        // The context must be an Activity, otherwise this cast throws ClassCastException;
        // createWebView reads the owner activity set here, so this step must come first.
        this.setOwnerActivity((Activity) context);
        createWebView();
    }

    /**
     * Creates and initializes the WebView and WebViewClient.
     *
     * @throws SDKException
     */
    private void createWebView() throws SDKException {
        webView2 = new JPWebView(this.getOwnerActivity());
        webViewClient = new JpWebViewClient(webView2);
        // Installing the client is what routes page events to JpWebViewClient; without it none of
        // the callbacks below would run.
        webView2.setWebViewClient(webViewClient);
    }

    /**
     * Sets the timeout for the webView.
     *
     * @param kickTimeout Timeout for the webView in milliseconds.
     */
    public void setTimeout(final int kickTimeout) {
        if (webViewClient != null) {
            // The value is handed to NgcoreWebViewClient as is; loadUrl passes either 10000 or 0.
            webViewClient.setKickTimeout(kickTimeout);

            // On timeout the listener builds a 500 error and passes it to handleError, which
            // reaches every controller listener through showError.
            webViewClient.setRetryListener(new NgcoreWebViewClient.RetryListener() {
                /**
                 * When a timeout event has occurred, call the dialog error callback.
                 *
                 */
                @Override
                public void onTimeout() {
                    // Falls back to an empty string only when webView2 is null; getUrl itself may
                    // still return null, which the log concatenation prints as "null".
                    String url = "";
                    if (webView2 != null) {
                        url = webView2.getUrl();
                    }

                    Logger.error("JPWebDialog", "WebView is timeout!");
                    Logger.verbose("JPWebDialog", " in " + url);

                    Error error = new Error();
                    error.setCode(500);
                    error.setDescription("Error.  Request timeout.");

                    if (webViewClient != null) {
                        webViewClient.handleError(error);
                    }
                };

            });
        }
    }

    /**
     * Loads a new URL.
     *
     * @param url String url to load.
     */
    public void loadUrl(String url, DialogOptions options) {
        if (options != null) {
            // Example: showCloseButton true gives a 10000 ms timeout and false gives 0, so the
            // timeout follows the close-button flag rather than a separate option.
            int time = options.showCloseButton ? 10000 : 0;
            setTimeout(time);

            // With skipConfirm true the dialog is shown here before the load starts; otherwise
            // showing it is left to the caller.
            if (options.skipConfirm) {
                showDialog();
            }

            // The allowRotation flag is what sets the client's page-wait pending state.
            setLoadingEnabled(options.allowRotation);
        }

        // Runs even when options is null, in which case the timeout and pending state from earlier
        // calls stay in effect.
        webViewClient.openInNewView(url);
    }

    protected void setLoadingEnabled(boolean enabled) {
        if (webViewClient != null) {
            webViewClient.setPageWaitPending(enabled);
        }
    }

    /**
     * Shows the dialog.
     */
    public void showDialog() {
        this.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Returns true to consume the event when Platform flags it as a long press to suppress, so
        // the dialog never handles it.
        if (Platform.shouldSuppressLongPress(ev)) {
            return true;
        }
        return super.dispatchKeyEvent(ev);
    }

    /**
     * Only clears the client's state and does not close the dialog; the controller's dismiss calls
     * this.
     */
    public void refresh() {
        if (webViewClient != null) {
            webViewClient.clearState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // largeSizes and smallSizes are inherited; the larger set is used when DisplayUtils
        // reports that the screen fits a dialog.
        float[] resizedWebDialogSize = DisplayUtils.fitsDialogSize() ? largeSizes
                : smallSizes;
        this.layoutContent(webView2, resizedWebDialogSize);
        setCancelable(cancelable);
        // Every dismissal notifies the controller through reload, which calls onDialogClosed on
        // each listener; an SDKException getting the controller is only logged.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.info("OnDismissListener","onDismiss");
                try {
                    WebDialogController controller = WebDialogController.getInstance();
                    controller.reload();
                } catch (SDKException e) {
                    Logger.warn("JPWebDialog", "could not invoke WebDialogController.handleOnDismiss()", e);
                }
            }
        });
    }

    /**
     * Inner class, so its callbacks can toggle the enclosing dialog's close button and dismiss it.
     */
    public class JpWebViewClient extends NgcoreWebViewClient {
        public JpWebViewClient(WebView view) throws SDKException {
            super(view);
        }

        /**
         * Replaces the current page with a locally built HTML error page whose title and message
         * pass through Text.getText; the UTF-8 charset lets the Japanese text render.
         */
        private void showConnectionError(WebView webView) {
            String htmlString = NetworkUtils.buildHtmlPage(
                    Text.getText("ネットワークエラー"),
                    Text.getText("インターネット接続を確認してください。有効な場合、時間をおいてから" +
                            "お試し下さい。"), false);

            webView.loadData(htmlString, "text/html; charset=utf-8", "UTF-8");
        }

        @Override
        protected void onPageLoading() {
            // Shows the close button while a page loads; resetPendingState hides it again.
            JpWebDialog.this.setCloseButtonVisible(true);
        }

        @Override
        protected void onNotificationCountUpdate(int notificationsCount,
                                                 int requestsCount) throws SDKException {
        }

        @Override
        protected void handleNgcoreCommand(WebView view, String url, Bundle data)
                throws SDKException {
            // The base handler runs first, and the command is forwarded afterwards.
            super.handleNgcoreCommand(view, url, data);
            Uri uri = Uri.parse(url);

            // Example: a path of "/users_picked" loses its leading slash and becomes
            // "users_picked"; a path without a leading slash is used unchanged.
            String command = uri.getPath();
            if (command.indexOf("/") == 0) {
                command = command.substring(1, command.length());
            }
            // Parameters travel in the still-encoded fragment and are split by the inherited
            // parseFragmentParams.
            String fragment = uri.getEncodedFragment();

            HashMap<String, String> params = parseFragmentParams(fragment);
            WebDialogController webController = WebDialogController.getInstance();
            // Listeners receive the command and params through onDialogResultWithParams before any
            // dismissal below.
            webController.showDialogWithParams(command, params);

            // Only these two commands close the dialog after the listeners are notified.
            if (command.equals("users_picked") || command.equals("users_invited")) {
                JpWebDialog.this.dismiss();
            }
        }

        /**
         * Timeout and load errors end up here; if the controller cannot be obtained the error is
         * only logged and no listener hears of it.
         */
        public void handleError(Error error) {
            try {
                WebDialogController webController = WebDialogController.getInstance();
                webController.showError(error);
            } catch (SDKException e) {
                Logger.warn("JPWebDialog", "could not invoke WebDialogController.handleOnError()", e);
            }
        }
        /**
         * The session, token, login and login-cancel callbacks below are not handled in this
         * dialog and only log the data they receive.
         */
        @Override
        protected void onSessionCallback(String data) throws SDKException {
            Logger.warn("JPWebDialog", "Cannot handle session response command:");
            Logger.verbose("JPWebDialog", "command=" + data);
        }

        @Override
        protected void resetPendingState() {
            // Hides the close button, undoing onPageLoading.
            JpWebDialog.this.setCloseButtonVisible(false);
        }

        @Override
        protected void onOauthCallback(String data) throws SDKException {
            Logger.warn("JPWebDialog", "Cannot handle token update command:");
            Logger.verbose("JPWebDialog", "command=" + data);
        }

        @Override
        protected void onLoginSession(String data) throws SDKException {
            Logger.warn("JPWebDialog", "Cannot handle SSO login command:");
            Logger.verbose("JPWebDialog", "command=" + data);
        }

        @Override
        protected void onLoginCancel(String data) throws SDKException {
            Logger.warn("JPWebDialog", "Cannot handle login cancel command:");
            Logger.verbose("JPWebDialog", "command=" + data);
        }

        @Override
        protected void onLogout(String data) throws SDKException {
        }

        @Override
        protected void onIabPurchase(String data) throws SDKException {
            // Purchase data goes to the controller's openUrl, which starts billing only when the
            // data carries an order_id.
            WebDialogController webDialogController = WebDialogController.getInstance();
            webDialogController.openUrl(data);
        }

        @Override
        protected void onLoginSdkOutCallback(String data) throws SDKException {
            Logger.warn("JPWebDialog", "Cannot handle login sdk out command:" + data);
        }

        @Override
        protected void handleOutLink(String url) throws SDKException {
            super.handleOutLink(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After base processing, each finished URL is passed on to listeners as
            // onDialogResult.
            super.onPageFinished(view, url);
            try {
                WebDialogController webController = WebDialogController.getInstance();
                webController.loadUrl(url);
            } catch (SDKException e) {
                Logger.warn("JPWebDialog", "could not invoke WebDialogController.handleOnPageFinished()", e);
            }
        }

        /**
         * Handles any errors that occur during the loading of the WebView.
         * An error page is dynamically created and loaded on to the WebView
         * and the dialog error callback is called.
         *
         * @param view the WebView that we are handling errors for.
         * @param error the error code.
         * @param description String describing the error.
         * @param failingUrl first URL to fail to load.
         */
        @Override
        public void onReceivedError(WebView view, int error, String description,
                                    String failingUrl) {
            // The error page is loaded before the listeners are told, so the view shows the
            // message whatever the listeners do.
            showConnectionError(view);

            final Error e = new Error();
            e.setCode(error);
            e.setDescription(description);
            // The WebView error code, one of the negative WebViewClient constants, is copied into
            // the Error unchanged.
            handleError(e);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns the base decision unchanged; true stops the WebView from loading the URL
            // itself.
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            return false;
        }
    }
}
