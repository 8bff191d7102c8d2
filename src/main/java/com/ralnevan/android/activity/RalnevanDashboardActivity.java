/*
 * Shows the server's dashboard pages in a WebView inside a keyboard-aware container, with a footer
 * of back-to-game, back and reload buttons and a progress overlay. Callers use launchDashboard,
 * which registers their receiver for local broadcasts on getResultAction() and starts this
 * activity. The activity later reports DISMISS or ERROR through sendResultBroadcast, tagged with
 * the caller's response_id. DashboardWebViewClient turns special page events into actions:
 * login-required callbacks, logout, in-app purchases, mailto links, and completion of minimail or
 * diary pages. FileChooserChromeClient opens a picker whose result returns through
 * onActivityResult. Static wasPaused records pauses for isShowing.
 */
package com.ralnevan.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.AuthWebViewClient;
import com.ralnevan.android.GoogleInAppBillingV3Controller;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.jp.BalanceController;
import com.ralnevan.android.jp.CommunityButtonController;
import com.ralnevan.android.jp.widget.JPWebView;
import com.ralnevan.android.jp.widget.NgcoreWebViewClient;
import com.ralnevan.android.jp.widget.NotificationBadge;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.notification.NotificationCenter;
import com.ralnevan.android.ui.KeyboardAwareLayout;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.UrlUtils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Implements KeyboardAwareLayout.VisibilityListener so the footer can be hidden while the soft
 * keyboard is up.
 */
public class RalnevanDashboardActivity extends RalnevanUiActivity implements KeyboardAwareLayout.VisibilityListener {

    /**
     * Serves page file-upload requests by opening the system content picker; the WebView's
     * callback is kept in uploadCallback until onActivityResult answers it.
     */
    class FileChooserChromeClient extends WebChromeClient {
        public FileChooserChromeClient() {
        }

        /**
         * The one- and two-argument forms pass empty strings for the missing arguments and end in
         * the three-argument form.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "", "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg, acceptType, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            setUploadCallback(uploadMsg);
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // The picker is limited to images whatever acceptType or capture the page asked for.
            i.setType("image/*");
            // The picked item comes back in onActivityResult under FILECHOOSER_RESULTCODE.
            startActivityForResult(i, FILECHOOSER_RESULTCODE);
        }
    }

    /**
     * Handles the dashboard's page events and URLs; it also drives the progress overlay and the
     * back button state.
     */
    protected class DashboardWebViewClient extends NgcoreWebViewClient {
        private boolean pendingHistoryClear = false;

        /**
         * If user press "Logout" button from the dashboard, this is set to
         * true.
         */
        private boolean logoutPending = false;

        /**
         * Constructor for DashBoardActivity's custom WebViewClient
         * 
         * @param webView
         * @throws SDKException
         */
        public DashboardWebViewClient(WebView webView) throws SDKException {
            super(webView);
        }

        @Override
        protected void onPageLoading() {
            showProgress();
        }

        @Override
        protected void onNotificationCountUpdate(int msgCount, int communityCount) throws SDKException {
            // The message count goes to the numeric badge; the community count only switches the
            // badge image: for example 3 shows it and 0 hides it.
            if (badgeCounter != null) {
                badgeCounter.setCount(msgCount);
            }
            if (badgeImage != null) {
                if (communityCount > 0) {
                    badgeImage.setVisibility(View.VISIBLE);
                } else {
                    badgeImage.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        protected void onSessionCallback(String url) throws SDKException {
            Bundle urlBundle = UrlUtils.parseUrlToBundle(url);
            // A "please_login" key means the session is gone, so the dashboard closes; if the user
            // had just tapped logout, the login dialog is also hidden first.
            if (urlBundle.containsKey("please_login")) {
                if (logoutPending) {
                    LoginController.getInstance().setDialogVisible(false);
                }
                dismissDashboard();
            }
        }

        @Override
        protected void resetPendingState() {
            hideProgress();
        }

        @Override
        protected void onOauthCallback(String shardContent) throws SDKException {
            // do nothing.
        }

        @Override
        protected void onLoginSession(String url) throws SDKException {
            // do nothing.
        }

        @Override
        protected void onLoginCancel(String dummy) throws SDKException {
            // do nothing.
        }

        /**
         * Passes this activity's own client (webViewClient) to the login controller; both
         * completion callbacks are empty.
         */
        @Override
        protected void onLogout(String dummy) throws SDKException {
            // doing the actual logout.
            LoginController.getInstance().logoutWithWebView(new Ralnevan.OnLogoutComplete() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onCancel() {
                }
            }, webViewClient);
        }

        @Override
        protected void onIabPurchase(String eventData) throws SDKException {
            // The event data is parsed like a URL; the order, product, type and price values are
            // read from its query keys.
            Bundle urlBundle = UrlUtils.parseUrlToBundle(eventData);
            Logger.verbose(TAG, "urlBundle=" + urlBundle);

            if (urlBundle.containsKey("order_id")) {
                String mbgaOrderId = urlBundle.getString("order_id");
                String productSKU = urlBundle.getString("product_id");
                String productType = urlBundle.getString("type");
                String unitPrice = urlBundle.getString("unit_price");

                // Purchases start only when an order_id is present and the billing controller
                // reports consume as enabled.
                if (isBillingEnabled(eventData)) {
                    GoogleInAppBillingV3Controller.getInstance().startPurchase(
                        mbgaOrderId,
                        productSKU,
                        productType,
                        unitPrice,
                        new GoogleInAppBillingV3Controller.PurchaseListener() {

                            // Every ending except cancel loads a result page: the server URL plus
                            // the done, processed-error or failed-error path, after hiding the
                            // login dialog. A canceled purchase leaves the current page as it is.
                            private void showPurchaseCompletePage(String path) {
                                try {
                                    LoginController.getInstance().hideLoginDialog();

                                    // An SDKException from the server config only logs a warning,
                                    // and no page is shown.
                                    String url = ServerConfig.getInstance().getServerUrl() + path;
                                    openInNewView(url);
                                } catch (SDKException e) {
                                    Logger.warn(TAG, "cannot show coin purchase complete page.", e);
                                }
                            }

                            @Override
                            public void onSuccess(int notificationId, String extraData) {
                                showPurchaseCompletePage(GoogleInAppBillingV3Controller.getDoneUrl());
                            }

                            @Override
                            public void onError(int notificationId, String extraData) {
                                showPurchaseCompletePage(GoogleInAppBillingV3Controller.getProcessedErrorUrl());
                            }

                            @Override
                            public void onOtherResult(int notificationId, String customMessage) {
                                showPurchaseCompletePage(GoogleInAppBillingV3Controller.getFailedErrorUrl());
                            }

                            @Override
                            public void onCanceled(int notificationId, String extraData) {
                            }
                        });
                }
            }
        }

        @Override
        protected void handleMailto(String sUrl) {
            Intent msgIntent = new Intent();
            msgIntent.setAction(Intent.ACTION_SENDTO);
            msgIntent.setData(Uri.parse(sUrl));

            // The mail app is started through RalnevanProxyActivity, not directly from this
            // activity.
            RalnevanProxyActivity.startActivityViaProxy(RalnevanDashboardActivity.this, msgIntent);
        }

        @Override
        protected void handleMinimailSent(String sUrl) {
            // Reports DISMISS with hasCompleted true, unlike dismissDashboard, which reports false
            // and also posts notification 1.
            sendResultBroadcast(ResultType.DISMISS, true);
            finish();
        }

        @Override
        protected void handleDiaryWritten(String sUrl) {
            sendResultBroadcast(ResultType.DISMISS, true);
            finish();
        }

        @Override
        protected void onLoginSdkOutCallback(String currentUrl) {
            // do nothing.
        }

        @Override
        public void onPageFinished(WebView webview, String url) {
            super.onPageFinished(webview, url);
            // Cookies are synced after each page finishes, so session cookies from the page are
            // saved.
            CookieSyncManager.getInstance().sync();

            if (pendingHistoryClear) {
                webview.clearHistory();
                pendingHistoryClear = false;
            }
            // The back button is enabled only while the WebView has history to go back to.
            hideProgress();

            // change back button image based on historical state.
            backButton.setEnabled(webview.canGoBack());
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            Logger.verbose(TAG, "onPageStarted=" + url);
            showProgress();
        }

        @Override
        public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
            Logger.error(TAG, "onReceivedError" + errorCode + ":" + description);
            Logger.verbose(TAG, " in " + failingUrl);
            super.onReceivedError(webview, errorCode, description, failingUrl);
            // Loading stops on error and the overlay is hidden, so the spinner is not left on
            // screen.
            webview.stopLoading();
            // hide progress view after error
            hideProgress();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            Logger.verbose(TAG, "shouldOverrideUrlLoading" + url);

            // URLs that the base client handles are not loaded and do not change logoutPending.
            if (super.shouldOverrideUrlLoading(webview, url)) {
                return true;
            }

            Uri uri = Uri.parse(url);

            // Any other navigation clears logoutPending, so only a logout followed by a
            // please_login callback hides the login dialog. Both branches return false, so the
            // WebView loads the URL itself.
            if (uri.getPath().equalsIgnoreCase("/_logout")) {
                // user pressed logout.
                logoutPending = true;
                return false;
            } else {
                logoutPending = false;
            }

            return false;
        }

    }

    public enum ResultType {
        DISMISS,
        ERROR
    };

    /**
     * Depends only on the billing controller's consume setting; every URL gets the same answer.
     */
    public static boolean isBillingEnabled(String url) {
        return GoogleInAppBillingV3Controller.isConsumeEnabled();
    }

    /**
     * Set in onPause and read-and-cleared by isShowing, so each pause is reported once.
     */
    private static boolean wasPaused = false;

    public static String getResultAction() {
        // For example, "com.ralnevan.android.activity.RalnevanDashboardActivity.Result". The sender
        // and the registered receiver both use this.
        return RalnevanDashboardActivity.class.getCanonicalName() + ".Result";
    }

    /**
     * Log tag shared with the inner client classes.
     */
    static String TAG = RalnevanDashboardActivity.class.getSimpleName();

    /**
     * Request code that tells file-picker results apart in onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * The receiver is registered before the activity starts, with the application context's
     * LocalBroadcastManager, so it can get every result broadcast. Null arguments are simply left
     * out of the intent.
     */
    public static void launchDashboard(String responseId, String url, String data, BroadcastReceiver receiver) {
        // Posts notification 0 before the dashboard opens; dismissDashboard posts 1 when it
        // closes.
        NotificationCenter.postNotification(0, null);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RalnevanDashboardActivity.getResultAction());

        // The dashboard is started from whatever activity ActivityStorage reports as current.
        Activity activity = ActivityStorage.getInstance().getCurrentActivity();
        LocalBroadcastManager.getInstance(activity.getApplicationContext())
                .registerReceiver(receiver, intentFilter);

        Intent dashboardIntent = new Intent();
        if (responseId != null) {
            dashboardIntent.putExtra("response_id", responseId);
        }
        if (url != null) {
            dashboardIntent.putExtra("default_url", url);
        }
        if (data != null) {
            // The post body is stored as bytes from String.getBytes(), which uses the platform
            // default charset.
            dashboardIntent.putExtra("post_data", data.getBytes());
        }
        dashboardIntent.setClass(activity, RalnevanDashboardActivity.class);

        activity.startActivity(dashboardIntent);
    }

    private static void restartMainActivity(Activity activity) {
        try {
            PackageManager packageManager = activity.getBaseContext().getPackageManager();
            // getLaunchIntentForPackage returns null when the package has no launch activity; the
            // NullPointerException that follows becomes a RuntimeException.
            Intent mainIntent = packageManager.getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            // CLEAR_TOP brings back the existing launcher activity and closes any activities above
            // it.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mainIntent);
        } catch (NullPointerException exception) {
            throw new RuntimeException("No main activity found");
        }
    }

    /**
     * Reads and clears the flag: after one pause the first call returns true and the next call
     * returns false, until the next onPause.
     */
    public static boolean isShowing() {
        boolean result = wasPaused;
        wasPaused = false;
        return result;
    }

    private NotificationBadge badgeCounter;

    private ImageButton backToGameButton;

    private ImageButton backButton;

    private ImageView badgeImage;

    /**
     * content view component
     */
    private View footerView;

    private String responseId;

    protected WebView webView;

    private RelativeLayout rootLayout;

    private LinearLayout progressView;

    private ImageButton reloadButton;

    private ValueCallback<Uri> uploadCallback;

    private AuthWebViewClient webViewClient;

    /**
     * Only valid after onCreate has inflated rootLayout.
     */
    private ImageButton findButton(int buttonId) {
        return (ImageButton) rootLayout.findViewById(buttonId);
    }

    /**
     * Hook for header setup.
     * 
     * @param headerView
     */
    private void setupHeader(RelativeLayout headerView) {
    }

    /**
     * Resources are looked up by name in the app's package; a missing name gives 0, and
     * findViewById then returns null.
     */
    private int resolveIdResource(String elementName) {
        return getResources().getIdentifier(elementName, "id", getPackageName());
    }

    private void initFooterViews() {
        // get the footer buttons and store in member variables.
        this.footerView = rootLayout.findViewById(resolveIdResource("ralnevan_dashboard_footer"));

        this.backToGameButton = findButton(resolveIdResource("ralnevan_footer_back_to_game"));
        this.reloadButton = findButton(resolveIdResource("ralnevan_footer_reload"));
        this.backButton = findButton(resolveIdResource("ralnevan_footer_back"));
        // Starts disabled; onPageFinished turns it on once there is history.
        backButton.setEnabled(false);

        // set the app icon in "back to game" button.
        ImageView backToGameIcon = (ImageView) rootLayout.findViewById(resolveIdResource("ralnevan_footer_back_to_game_icon"));

        // The button shows the host app's own launcher icon.
        backToGameIcon.setImageDrawable(getPackageManager().getApplicationIcon(getApplicationInfo()));
    }

    private void initHeaderViews() {
    }

    private void setFooterListeners() {
        if (backToGameButton != null) {
            backToGameButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismissDashboard();
                }
            });
        }

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The canGoBack check makes a tap do nothing when there is no history; the
                    // hardware back key instead closes the dashboard in that case.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });
        }

        if (reloadButton != null) {
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.reload();
                }
            });
        }
    }

    private void loadDashboardUrl() {
        try {
            // Load dashboard url.
            String dashboardUrl = ServerConfig.getInstance().getServerUrl() + "/_dashboard";
            webView.loadUrl(dashboardUrl);
        } catch (SDKException e) {
            e.printStackTrace();
        }
    }

    public void setUploadCallback(ValueCallback<Uri> uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    /**
     * this sends result via LocalBroadcast.
     */
    public void sendResultBroadcast(ResultType resultType, boolean hasCompleted) {
        // Sent on the same action that launchDashboard registers for; response_id lets the caller
        // match the result to its request.
        Intent resultIntent = new Intent(RalnevanDashboardActivity.getResultAction())
                .putExtra("response_id", responseId)
                .putExtra("result_type", resultType)
                .putExtra("has_completed", hasCompleted);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(resultIntent);
    }

    public void loadSafeUrl(String sUrl) {
        try {
            URI uri = new URI(sUrl);
            if (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")) {
                webView.loadUrl(sUrl);
            } else {
                Logger.error(TAG, "Invalid URL format");
                Logger.verbose(TAG, " in " + sUrl);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The footer is hidden while the keyboard is shown, so it does not take space from the
        // page.
        if (visible) { // the keyboard is up
            if (footerView != null) {
                footerView.setVisibility(View.GONE);
            }
        } else {
            if (footerView != null) {
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Back-to-game, back with no history, and a please_login callback all close the dashboard
     * here, with hasCompleted false.
     */
    public void dismissDashboard() {
        // broadcast the result.
        sendResultBroadcast(ResultType.DISMISS, false);
        NotificationCenter.postNotification(
            1,
            null);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes are ignored.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == uploadCallback) {
                return;
            }

            // Cancel, a failed pick or no returned intent all pass null, which tells the WebView
            // no file was chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            uploadCallback.onReceiveValue(result);
            // Cleared after one delivery, so a callback is answered only once.
            uploadCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismissDashboard();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without SDK initialization the app is restarted from its launcher activity, and this
        // activity finishes before any view is built.
        if (!Ralnevan.isSdkReady()) {
            // This activity won't work without SDK initialization
            restartMainActivity(this);
            finish();
            return;
        }

        // Extras written by launchDashboard; each may be missing.
        responseId = getIntent().getStringExtra("response_id");
        String defaultUrl = getIntent().getStringExtra("default_url");
        byte[] postData = getIntent().getByteArrayExtra("post_data");

        Logger.debug(TAG, "Dashboard Activity onCreate called. responseId=" + responseId);

        try {
            int dashboardId = getResources().getIdentifier(
                "ralnevan_dashboard",
                "layout",
                getPackageName());

            // The layout is found by name at runtime, not through a compiled R reference.
            rootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(dashboardId, null);

            int holderId = getResources().getIdentifier(
                "ralnevan_dashboard_webview_holder",
                "id",
                getPackageName());
            LinearLayout holder = (LinearLayout) rootLayout.findViewById(holderId);

            webView = new JPWebView(this);
            // The client is set before any URL is loaded, so the first page's events reach it.
            webViewClient = new DashboardWebViewClient(webView);
            webView.setWebViewClient(webViewClient);

            // A missing holder is only logged; the WebView is still set up and loaded but is not
            // shown.
            if (holder != null) {
                holder.addView(webView);
            } else {
                Logger.warn(TAG, "Webview holder is null!!");
            }

            webView.setWebChromeClient(new FileChooserChromeClient());

            initFooterViews();
            initHeaderViews();

            // hide progress view at first.
            progressView = (LinearLayout) rootLayout.findViewById(resolveIdResource("ralnevan_dashboard_progress_view"));
            // progressView is looked up only here, so showProgress and hideProgress do nothing
            // until this line has run.
            hideProgress();

            RelativeLayout header = (RelativeLayout) rootLayout.findViewById(resolveIdResource("ralnevan_dashboard_header"));
            if (header != null) {
                setupHeader(header);
            }

            // rootLayout is wrapped so that keyboard show and hide reach onVisibilityChanged.
            KeyboardAwareLayout container = new KeyboardAwareLayout(this);
            container.setListener(this);
            container.addView(rootLayout);
            setContentView(container, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

            // Listeners are attached after initFooterViews, because the button fields are null
            // until then.
            setFooterListeners();

            if (defaultUrl == null) {
                loadDashboardUrl();

            } else {
                // prioritize postData usage in URL load - if it's
                // null/empty, load with GET.
                if (postData != null && postData.length > 0) {
                    // A non-empty post_data is sent as a POST without the http/https check;
                    // otherwise the URL is loaded with GET through loadSafeUrl.
                    webView.postUrl(defaultUrl, postData);
                } else {
                    loadSafeUrl(defaultUrl);
                }
            }

        } catch (SDKException e) {
            // Any SDKException during setup reports ERROR to the caller and closes the activity.
            e.printStackTrace();
            sendResultBroadcast(ResultType.ERROR, false);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Static, so the flag outlives this instance until isShowing reads it.
        wasPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (webView != null) {
            // true also removes the cache's disk files, not just its memory copy.
            webView.clearCache(true);
        }

        // Only when the dashboard is really closing are the host screen's balance and badge
        // refreshed; failures there are only logged.
        if (isFinishing()) {
            try {
                BalanceController.getInstance().updateButtons(); // refreshes balance view
                CommunityButtonController.getInstance().loadBadge(); // refreshes notification badge
            } catch (RuntimeException e) {
                Logger.debug(TAG, "Could not update notification badge and/or balance.");
            }
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
