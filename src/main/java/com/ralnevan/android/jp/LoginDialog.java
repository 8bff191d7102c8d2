/*
 * Hosts two login WebViews in a dialog and turns their page events into LoginController calls. The
 * constructor builds both slots, each a JPWebView driven by its own LoginWebViewClient. Slot 0's
 * view becomes the inherited webView; it is the one laid out in onCreate, navigated by the back
 * key and history-cleared on dismiss. loadLoginPage resets both clients, then picks a slot from
 * DialogOptions, applies the timeout, spinner and page-wait settings and hands the URL and
 * listener to that slot's client. A skipConfirm load also shows the dialog if it is hidden. The
 * clients show a spinner while pages load, report errors, and send off-path links to the default
 * browser. Cancelling the dialog resets LoginController.
 */
package com.ralnevan.android.jp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.ralnevan.android.ActivityProgressDialog;
import com.ralnevan.android.AuthWebViewClient.PageEventListener;
import com.ralnevan.android.DialogOptions;
import com.ralnevan.android.Error;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Platform;
import com.ralnevan.android.activity.RalnevanProxyActivity;
import com.ralnevan.android.jp.widget.JPWebView;
import com.ralnevan.android.jp.widget.NgcoreWebViewClient;
import com.ralnevan.android.jp.widget.NgcoreWebViewClient.RetryListener;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.DisplayUtils;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.Text;

/**
 * Login dialog that hosts the login WebViews.
 */
public class LoginDialog extends JPBaseDialog {
    /**
     * Pairs a WebView with the client installed on it, so both can be configured together.
     */
    class WebViewSlot {
        public WebView webView;
        public LoginWebViewClient client;
    }

    /**
     * Exactly two slots, created once in initWebViews: index 0 serves skipConfirm loads and index
     * 1 serves all others.
     */
    WebViewSlot[] holders;

    /**
     * Set once in onCreate and read by onPageFinished to choose the page's layout function.
     */
    private boolean portrait;
    private ActivityProgressDialog progressDialog;
    /**
     * One flag for the whole dialog, so the latest setProgressEnabled call governs the spinner for
     * both clients.
     */
    private boolean progressVisible;

    public LoginDialog(Context context) throws SDKException {
        super(context);
        // The context must be an Activity, because the cast fails otherwise. The owner is set
        // before initWebViews, because the WebViews are built from getOwnerActivity().
        setOwnerActivity((Activity) context);

        initWebViews();

        progressDialog = new ActivityProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(Text.getText("読み込み中\nしばらくお待ちください"));
        // The spinner cannot be cancelled by the user; only resetPendingState dismisses it.
        progressDialog.setCancelable(false);

        progressVisible = false;

        // Clearing slot 0's history on dismiss keeps the back key in a reopened dialog from
        // returning to pages from an earlier session.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearHistory();
            }
        });
    }

    /**
     * The software layer is applied only on API level 16; other levels keep their default layer.
     * The annotation covers setLayerType, which needs level 11.
     */
    @TargetApi(11)
    private void applyLayerWorkaround(final View view) {
        if (Build.VERSION.SDK_INT == 16) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Example: null options return slot 1 with no configuration. With skipConfirm, showCloseButton
     * and allowRotation true and showBackButton false, it returns slot 0, sets a 10000 ms timeout
     * with a retry listener, shows the dialog if hidden, turns the spinner off and turns page-wait
     * on.
     */
    private WebViewSlot prepareWebView(DialogOptions options) {
        WebViewSlot holder;
        if (options == null || !options.skipConfirm) {
            holder = holders[1];
        } else {
            holder = holders[0];
        }
        if (holder != null && options != null) {
            // Without a close button, millis stays 0, and setTimeoutMillis then installs no retry
            // listener.
            int millis = 0;
            if (options.showCloseButton) {
                millis = 10000;
            }
            setTimeoutMillis(holder, millis);
            if (options.skipConfirm && !isShowing()) {
                showHolder(holder);
            }
            setProgressEnabled(holder, options.showBackButton);
            setBackEnabled(holder, options.allowRotation);
        }
        return holder;
    }

    private void initWebViews() throws SDKException {
        // Creating the client may throw SDKException, which the constructor passes on to its
        // caller.
        holders = new WebViewSlot[2];
        for (int i = 0; i < holders.length; i++) {
            WebViewSlot holder = new WebViewSlot();
            holder.webView = new JPWebView(getOwnerActivity());
            holder.client = new LoginWebViewClient(holder.webView);
            holder.webView.setWebViewClient(holder.client);
            holders[i] = holder;
        }
        // Slot 0's view also becomes the dialog's own webView and gets a fixed view id.
        webView = holders[0].webView;
        webView.setId(2140733441);
    }

    /**
     * Index must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
     */
    public WebView getWebView(int index) {
        if (holders == null || holders[index] == null) {
            return null;
        }
        return holders[index].webView;
    }

    /**
     * Returns null only when the holders or the chosen slot are missing, and then nothing is
     * loaded.
     */
    protected NgcoreWebViewClient selectClient(DialogOptions options) {
        if (holders == null) {
            return null;
        }
        // reset at each time
        for (WebViewSlot holder : holders) {
            if (holder != null && holder.client != null) {
                holder.client.resetWebView();
            }
        }

        WebViewSlot holder = prepareWebView(options);
        if (holder == null) {
            Logger.warn("JPLoginDialog", "WebView for login is not initialized");
            return null;
        }
        return holder.client;
    }

    /**
     * The dialog is shown before setCancelable reapplies the inherited cancelable flag.
     */
    protected void showHolder(WebViewSlot holder) {
        if (holder == null) {
            return;
        }
        show();
        setCancelable(cancelable);
    }

    /**
     * A zero value still goes to setKickTimeout but installs no listener. With a positive value, a
     * timeout is reported to LoginController as error 500, "Request timeout".
     */
    protected void setTimeoutMillis(final WebViewSlot holder, int millis) {
        if (holder == null) {
            return;
        }
        if (holder.client == null) {
            return;
        }
        holder.client.setKickTimeout(millis);
        if (millis > 0) {
            holder.client.setRetryListener(new RetryListener() {
                @Override
                public void onTimeout() {
                    // The URL is used only in the verbose log line.
                    String url = "";
                    if (holder.webView != null) {
                        url = holder.webView.getUrl();
                    }
                    Logger.error("JPLoginDialog", "WebView is timeout!");
                    Logger.verbose("JPLoginDialog", " in " + url);
                    Error error = new Error();
                    error.setCode(500);
                    error.setDescription("Error.  Request timeout.");
                    if (holder.client != null) {
                        holder.client.reportError(error);
                    }
                }
            });
        }
    }

    protected void setProgressEnabled(WebViewSlot holder, boolean allow) {
        progressVisible = allow;
    }

    /**
     * When selectClient returns null, the call ends silently after the warning logged there.
     */
    public void loadLoginPage(String url, DialogOptions options, PageEventListener listener) {
        NgcoreWebViewClient client = selectClient(options);
        if (client != null) {
            client.setCallback(url, listener);
        }
    }

    /**
     * Passes options.allowRotation, via prepareWebView, into the client's page-wait flag.
     */
    protected void setBackEnabled(WebViewSlot holder, boolean flag) {
        if (holder == null) {
            return;
        }
        if (holder.client == null) {
            return;
        }
        holder.client.setPageWaitPending(flag);
    }

    /**
     * Clears each client's state but leaves the dialog showing.
     */
    public void stopAll() {
        if (holders == null) {
            return;
        }
        for (WebViewSlot holder : holders) {
            if (holder != null && holder.client != null) {
                holder.client.clearState();
            }
        }
    }

    /**
     * Only slot 0 has its history cleared.
     */
    public void clearHistory() {
        if (getWebView(0) != null) {
            getWebView(0).clearHistory();
        }
    }

    /**
     * An inner class, so every client reads the dialog's spinner, progress flag and orientation.
     */
    public class LoginWebViewClient extends NgcoreWebViewClient {
        public LoginWebViewClient(WebView webView) throws SDKException {
            super(webView);
        }

        @Override
        protected void onPageLoading() {
            // The spinner appears only if the latest options enabled it, and resetPendingState
            // hides it.
            if (progressVisible) {
                progressDialog.show();
            }
        }

        /**
         * If LoginController is not initialized, the error is logged and dropped.
         */
        public void reportError(Error error) {
            try {
                LoginController.getInstance().reportError(error);
            } catch (SDKException e) {
                Logger.warn("JPLoginDialog", "LoginController is not initialized.", e);
            }
        }

        @Override
        protected void onIabPurchase(final String command) throws SDKException {
            // The login dialog does not process billing commands; the command text is logged only
            // at verbose level.
            Logger.warn("JPLoginDialog", "Cannot handle in-app billing command:");
            Logger.verbose("JPLoginDialog",
                    "command=" + command);
        }

        @Override
        protected void onOauthCallback(final String errorMsg) throws SDKException {
            LoginController.getInstance().notifyLoginFailed(errorMsg);

        }

        @Override
        protected void handleOutLink(String url) throws SDKException {
            LoginController.getInstance().setAccessToken(url);
        }

        @Override
        protected void onLogout(final String callbackUrl) throws SDKException {
            // Both logout outcomes are ignored here.
            LoginController.getInstance().logout(new Ralnevan.OnLogoutComplete() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onCancel() {
                }
            });
        }

        @Override
        protected void onLoginCancel(final String callbackUrl) throws SDKException {
            LoginController.getInstance().loginWithPassword(callbackUrl);
        }

        @Override
        protected void onLoginSession(final String token) throws SDKException {
            LoginController.getInstance().loginWithToken(token);
        }

        @Override
        protected void onSessionCallback(String callbackUrl) throws SDKException {
            LoginController.getInstance().loginWithCode(callbackUrl);
        }

        @Override
        protected void onLoginSdkOutCallback(final String callbackUrl) throws SDKException {
            LoginController.getInstance().addListener(callbackUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The typeof guard makes this a no-op on pages that do not define the function. For
            // example, a 720×1280 display gives portrait, so layout_portrait() is called.
            super.onPageFinished(view, url);
            String js = "";
            if (portrait) {
                js = "javascript:if (typeof layout_portrait == 'function') {layout_portrait();}";
            }else{
                js = "javascript:if (typeof layout_landscape == 'function') {layout_landscape();}";
            }
            view.loadUrl(js);
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode,
                final String description, final String failingUrl) {
            // With a page listener set, the base class handles the error. Without one, the
            // WebView's code and description are reported to LoginController.
            if (super.pageListener != null) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            } else {
                Error error = new Error();
                error.setCode(errorCode);
                error.setDescription(description);
                reportError(error);
            }
        }

        @Override
        protected void onNotificationCountUpdate(int applicationNot, int userNot)
                throws SDKException {
            // do nothing
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // After the base handling, every SSL error is also reported as code 400, with the
            // SslError's text as the description.
            super.onReceivedSslError(view, handler, error);
            Error err = new Error();
            err.setCode(400);
            err.setDescription(error.toString());
            reportError(err);
        }

        @Override
        protected void resetPendingState() {
            progressDialog.dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The base class gets the first say; if it takes the URL, nothing below runs.
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }

            Uri uri = Uri.parse(url);
            // A URL with no path matches none of the listed paths, so it opens in the browser.
            String path = uri.getPath() == null ? "" : uri.getPath();

            // Matching is by exact path: "/_sdk_auth?x=1" stays in the WebView, while
            // "/_sdk_auth/" or "/help" goes to the browser.
            if (path.equals("/_lg") || path.equals("/_logout") || path.equals("/_sdk_auth")
                    || path.equals("/_sdk_chk2") || path.equals("/_sdk_chk_initialize")
                    || path.equals("/_sdk_chk_and_auth") || path.equals("/_sdk_remember_me")
                    || path.equals("/_sdk_remember_me_grant")) {
                return false;
            }

            // open in default browser
            Logger.verbose("JPLoginDialog", "show url in default browser:" + url);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            // The browser is started through the proxy activity, which is given the WebView's
            // context.
            RalnevanProxyActivity.startActivityViaProxy(view.getContext(), browserIntent);
            return true; // do not perform load with WebView
        };

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The search key is always consumed. Suppressed long presses are consumed next.
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        if (Platform.shouldSuppressLongPress(event)) {
            return true;
        }
        // Back first moves slot 0 back a page when it can. Otherwise a non-cancelable dialog
        // swallows the key, and a cancelable one falls through to default handling, which cancels
        // it.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            if (isShowing() && getWebView(0) != null && getWebView(0).canGoBack()) {
                getWebView(0).goBack();
                return true;
            } else {
                if (!cancelable) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Equal width and height counts as landscape; for example, 1280×720 sets portrait false.
        if (display.getWidth() < display.getHeight()) {
            portrait = true;
        } else {
            portrait = false;
        }

        WebView webView = holders[0].webView;
        // fitsDialogSize chooses between the large and small size sets for slot 0's layout.
        boolean isLarge = DisplayUtils.fitsDialogSize();
        layoutContent(webView, isLarge ? largeSizes : smallSizes);
        setCancelable(cancelable);

        applyLayerWorkaround(webView);

        // Only a cancel resets LoginController; a plain dismiss does not. A missing controller is
        // only logged.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    LoginController.getInstance().reset();
                } catch (SDKException e) {
                    Logger.warn("JPLoginDialog", "LoginController is not initialized.", e);
                }
            }
        });
    }
}
