/*
 * Shows web content in a modal dialog that docks a web view at the right or bottom of the screen,
 * with a close bar above it. The constructor picks a theme from the parent activity's fullscreen
 * flag and builds the web view and close bar. It also installs a container whose onMeasure calls
 * layoutWebView on each pass unless a software keyboard is detected. loadUrl sets the client's
 * timeout, adds the views to the container, shows the dialog and opens the URL. The back key walks
 * the web history, and the dialog is cancelled when the history is empty, when the close button or
 * the area around the web view is tapped, or on a dismiss_window command.
 */
package com.ralnevan.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralnevan.android.ActivityProgressDialog;
import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.DialogOptions;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.activity.RalnevanProxyActivity;
import com.ralnevan.android.jp.widget.JPWebView;
import com.ralnevan.android.jp.widget.NgcoreWebViewClient;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.DisplayUtils;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.Text;
import com.ralnevan.android.utils.UrlUtils;

import java.net.HttpURLConnection;

/**
 * Use this dialog to show FG for partial screen modal webview.
 * Once dialog shown, when back event received, it will go back in webview.
 * If there is no history left, dialog will be dismissed.
 */
public class PartialViewDialog extends Dialog {

    /**
     * Each style names a window animation style resource, which layoutWebView looks up by name in
     * the app package; selectPresentationStyle picks the style and layoutWebView sizes the web
     * view from it.
     */
    public enum PresentationStyle {

        DrawerDockRightLowDef("switchBackDialogAnimationNoFade"),

        DrawerDockRightHighDef("switchBackDialogAnimationNoFade"),

        DrawerDockBottom80per("bottomDrawerDialogAnimationNoFade");

        String animations = null;
        PresentationStyle (String styleName) {
            animations = styleName;
        }

        public final String getAnimations () {
            return animations;
        }
    }

    /**
     * Adapts the shared ngcore client to this dialog: page loading shows the spinner, a
     * pending-state reset hides it, and commands this dialog can't act on are only logged.
     */
    protected class PartialViewWebClient extends NgcoreWebViewClient {
        private boolean clearHistoryPending = false;

        public PartialViewWebClient(WebView webView) throws SDKException {
            super(webView);
        }

        @Override
        protected void onPageLoading() {
            progressDialog.show();  // show partial-view's loading dialog
        }

        @Override
        protected void onSessionCallback(String cmd) throws SDKException {
            Bundle params = UrlUtils.parseUrlToBundle(cmd);
            // A please_login parameter destroys the login controller and cancels the dialog; any
            // other session command is ignored.
            if (params.containsKey("please_login")) {
                Logger.verbose("PartialViewDialog", "please_login received");
                LoginController.getInstance().destroy();
                cancel();
            }
        }

        @Override
        protected void resetPendingState() {
            progressDialog.cancel(); // hides opening dialog to prevent hang on error case
        }

        @Override
        protected void onNotificationCountUpdate(int notificationCount, int callbackId) throws SDKException {}

        @Override
        protected void onOauthCallback(String callbackParam) throws SDKException {
            Logger.warn("PartialViewDialog", "Cannot handle token update command:");
            Logger.verbose("PartialViewDialog", "command=" + callbackParam);
        }

        @Override
        protected void onLoginSession(String callbackParam) throws SDKException {
            Logger.warn("PartialViewDialog", "Cannot handle SSO login command:");
            Logger.verbose("PartialViewDialog", "command=" + callbackParam);
        }

        @Override
        protected void onLoginCancel(String callbackParam) throws SDKException {
            Logger.warn("PartialViewDialog", "Cannot handle login cancel command:");
            Logger.verbose("PartialViewDialog", "command=" + callbackParam);
        }

        @Override
        protected void onLogout(String callbackParam) throws SDKException {
            Logger.warn("PartialViewDialog", "Cannot handle logout command:");
            Logger.verbose("PartialViewDialog", "command=" + callbackParam);
        }

        @Override
        protected void handleMailto(String url) {
            // mailto links go to the system as ACTION_SENDTO, started through the proxy activity
            // from the activity ActivityStorage reports as current.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            RalnevanProxyActivity.startActivityViaProxy(ActivityStorage.getInstance().getCurrentActivity(), intent);
        }

        @Override
        protected void onIabPurchase(String transactionId) throws SDKException {
            Logger.warn("PartialViewDialog", "Cannot handle in-app billing command:");
            Logger.verbose("PartialViewDialog", "command=" + transactionId);
        }

        @Override
        protected void onLoginSdkOutCallback(String cmd) throws SDKException {
            Logger.warn("PartialViewDialog", "Cannnot handle login sdk out command:" + cmd);
        }

        @Override
        protected void handleNgcoreCommand(WebView view, String url, Bundle bundle) throws SDKException {
            // Super runs first so the shared command handling still happens before dismiss_window
            // cancels the dialog.
            super.handleNgcoreCommand(view, url, bundle);
            if (url.startsWith("ngcore:///dismiss_window")) {
                cancel();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // History is cleared only after a page finishes and only while clearHistoryPending is
            // set; resetting the flag limits this to one page load.
            if (clearHistoryPending) {
                view.clearHistory();
                clearHistoryPending = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.debug("PartialViewDialog", "onReceivedError" + errorCode + ":" + description);
            Logger.verbose("PartialViewDialog", " in " + failingUrl);
            // The base client's error handling runs before showConnectionError.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.verbose("PartialViewDialog", "errorCode: " + errorCode);
            showConnectionError();
        }
    }

    /**
     * Returns Theme_Panel when the context isn't an Activity or the activity has no window.
     * Otherwise it returns the app's WebView.Translucent style, or its Fullscreen variant when the
     * parent window has FLAG_FULLSCREEN. getIdentifier yields 0 when the named style is missing.
     * The method is static because it runs inside the super call, before the instance exists.
     */
    protected static int resolveThemeId(Context context) {
        Activity activity;
        try {
            activity = (Activity) context;
        } catch (ClassCastException e) {
            Logger.warn("PartialViewDialog", "Received context is not a activity.", e);
            return android.R.style.Theme_Panel;
        }
        if (activity.getWindow() == null) {
            Logger.warn("PartialViewDialog", "Parent activity is not visible.");
            return android.R.style.Theme_Panel;
        }
        boolean isFullScreen = (activity.getWindow().getAttributes().flags &
                WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        int styleId;
        if (isFullScreen) {
            Logger.debug("PartialViewDialog", "The parent of PartialViewDialog is fullscreen.");
            styleId = activity.getResources().getIdentifier("WebView.Translucent.Fullscreen", "style", activity.getPackageName());
        } else {
            Logger.debug("PartialViewDialog", "The parent of PartialViewDialog is not fullscreen.");
            styleId = activity.getResources().getIdentifier("WebView.Translucent", "style", activity.getPackageName());
        }
        return styleId;
    }

    /**
     * Spinner shown while a page loads; it is non-cancelable, so only resetPendingState closes it.
     */
    private ActivityProgressDialog progressDialog;
    /**
     * Chosen again on every layoutWebView call and null until the first one.
     */
    private PresentationStyle presentationStyle = null;
    private PartialViewWebClient webClient = null;
    /**
     * Close bar height and button size in pixels: 40dp times display density, e.g. 120 at density
     * 3.
     */
    private int closeSize;
    /**
     * setWebView and setWebClient each attach the client to the view when the other is already
     * present.
     */
    WebView webView = null;
    private RelativeLayout container = null;
    private boolean backEnabled = true;
    private LinearLayout closeBar = null;
    /**
     * Key under which callers register dismiss callbacks in CallbackRegistry; it is assigned after
     * createWebView runs, so overrides of createWebView still see 0 here.
     */
    private int viewId;

    /**
     * Apply specific timeout value to the webClient.
     * @param timeoutInMs timeout in milliseconds.
     */
    private void applyTimeout (int timeoutInMs) {
        // Without a client nothing is configured; the retry listener logs the URL that timed out,
        // reading it from webView when one exists.
        if (webClient != null) {
            webClient.setKickTimeout(timeoutInMs);
            webClient.setRetryListener(new NgcoreWebViewClient.RetryListener() {
                @Override
                public void onTimeout() {
                    String url = "";
                    if (webView!=null) {
                        url = webView.getUrl();
                    }
                    Logger.error("PartialViewDialog", "WebView is timeout!:");
                    Logger.verbose("PartialViewDialog", " in "+ url);
                    com.ralnevan.android.Error error = new com.ralnevan.android.Error();
                    error.setCode(HttpURLConnection.HTTP_INTERNAL_ERROR); //500
                    error.setDescription("Error.  Request timeout.");
                }
            });
        }
    }

    private void styleCloseBar(LinearLayout closeBar) {
        // Opaque dark gray: the high byte 0xff is full alpha.
        closeBar.setBackgroundColor(0xff242424);
    }

    /**
     * Order matters here. The owner activity is set before createWebView because both shown
     * implementations build the web view from getOwnerActivity, and the (Activity) cast throws
     * ClassCastException for a non-Activity context. requestWindowFeature comes before
     * setContentView, as Android requires.
     */
    public PartialViewDialog(Context context, int viewId) throws SDKException {
        super(context, resolveThemeId(context));
        setOwnerActivity((Activity) context);
        // Built-in cancelling is off; back is handled in dispatchKeyEvent, and taps around the web
        // view are handled by the container's click listener.
        setCancelable(false);
        setBackEnabled(true);
        createWebView();
        this.viewId = viewId;
        createCloseButton();
        getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getOwnerActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Captured for the keyboard threshold in the container's onMeasure.
        final float density = metrics.density;
        container = new RelativeLayout(context) {
            // In density-independent pixels; at density 2 the threshold is 250 pixels.
            final private static int softwareKeyboardHeightThresholdDp = 125;
            private boolean keyboardShown = false;

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
                int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
                Logger.info("PartialViewDialog", "onMeasure(" + widthMeasureSpec + "," + heightMeasureSpec + ")");
                Logger.info("PartialViewDialog", "widthMeasureSpec:" +
                        Integer.toHexString(MeasureSpec.getMode(widthMeasureSpec)) + ":" + viewWidth);
                Logger.info("PartialViewDialog", "heightMeasureSpec:" +
                        Integer.toHexString(MeasureSpec.getMode(heightMeasureSpec)) + ":" + viewHeight);

                // Detect whether the SoftwareKeyboard is displayed from the height difference.
                View contentView = getOwnerActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                int height = contentView.getRootView().getHeight();
                int displayContentHeight = contentView.getHeight();

                int softwareKeyboardHeightThreshold = (int) (softwareKeyboardHeightThresholdDp * density);
                Logger.verbose("PartialViewDialog", "isSoftwareKeyboardDisplayed: root=" + height + ", content=" + displayContentHeight + ", dialog=" + viewHeight);
                // The keyboard counts as shown when the root view is taller than the activity
                // content, or taller than this container's measured height, by more than the
                // threshold. Example: at density 2, root 1920 and content 1200 give 720 > 250, so
                // it counts as shown.
                boolean softKeyboardDisplayed =
                        (((height - displayContentHeight) > softwareKeyboardHeightThreshold) ||
                        ((height - viewHeight) > softwareKeyboardHeightThreshold));
                Logger.debug("PartialViewDialog", "SoftwareKeyboard is " + (softKeyboardDisplayed ? "" : "not ") + "detected!");
                // SoftwareKeyboard detection

                if (softKeyboardDisplayed) {
                    if (!keyboardShown) {
                        Logger.verbose("PartialViewDialog", "SoftwareKeyboard is opened now!");
                    }
                    keyboardShown = true;
                } else if (keyboardShown) {
                    Logger.verbose("PartialViewDialog", "SoftwareKeyboard is closed now!");
                    keyboardShown = false;
                }

                // While the keyboard is up, the web view keeps its last layout so the shrunken
                // window doesn't resize the pane; the first measure without a keyboard lays it out
                // again.
                if (keyboardShown) {
                    Logger.debug("PartialViewDialog", "SoftwareKeyboard is detected!  So, do not update layout of pertial view at this time.");
                } else {
                    // select PresentationStyle and layout
                    layoutWebView(viewWidth, viewHeight);
                }
                // super.onMeasure runs after layoutWebView so the children's new layout params are
                // used in this same pass.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        // initially hidden and will be shown when loadUrl invoked
        setContentView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        configureWindow();
        progressDialog = new ActivityProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(Text.getText("読み込み中\nしばらくお待ちください"));
        progressDialog.setCancelable(false);
        container.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
        // Taps on the container's own area around the web view and close bar cancel the dialog.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug("PartialViewDialog", "WebView frame onClick");
                PartialViewDialog.this.cancel();
            }
        });
    }

    /**
     * Layout for specified dimension. It is called when the container is measured.
     * @param w Width; if width or height is not positive, both are taken from the visible display frame.
     * @param h Height; if width or height is not positive, both are taken from the visible display frame.
     */
    public void layoutWebView(int w, int h) {
        // The style is chosen again on each call from DisplayUtils checks.
        Display display = getOwnerActivity().getWindowManager().getDefaultDisplay();
        selectPresentationStyle(display.getWidth(), display.getHeight());
        // Nothing is laid out until a style is chosen and a web view exists.
        if ((presentationStyle != null) && (getWebView() != null)) {
            Logger.verbose("PartialViewDialog", "Fixing layout for " + presentationStyle);
            // detect well-fit container size
            int diametricalX = -1;
            int diametricalY = -1;
            if (w > 0 && h > 0) { // must obey received dimension if it provided
                diametricalX = w;
                diametricalY = h;
            } else {  // or calculate from display frame as default
                Rect visibleRect = new Rect();
                Window parentWindow = getWindow();
                View decor = parentWindow.getDecorView();
                decor.getWindowVisibleDisplayFrame(visibleRect);
                diametricalX = visibleRect.width();
                diametricalY = visibleRect.height();
            }

            // rules for partial-view layout
            int layoutWidth = -1;
            int layoutHeight = -1;
            int layoutAnchor = RelativeLayout.CENTER_IN_PARENT;
            String analysis = "center in parent";  // for debug log
            switch (presentationStyle) {
                case DrawerDockRightLowDef:
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getMetrics(metrics);
                    // Low-def right dock: the width equals the available height, and the close
                    // bar's height is taken off the web view's height. Example: 600 x 360
                    // available with closeSize 80 gives 360 wide by 280 high.
                    layoutHeight = diametricalY - (closeBar == null ? 0 : closeSize);
                    layoutWidth = diametricalY;
                    layoutAnchor = RelativeLayout.ALIGN_PARENT_RIGHT;
                    analysis = "align parent right";
                    break;
                case DrawerDockRightHighDef:
                    DisplayMetrics metrics1 = new DisplayMetrics();
                    float density = getContext().getResources().getDisplayMetrics().density;
                    display.getMetrics(metrics1);
                    layoutHeight = diametricalY - (closeBar == null ? 0 : closeSize);
                    // Width is capped at 400dp. Example: at density 2, with 1920 x 1080 available
                    // and closeSize 80, the width is min(800, 1920) = 800 and the height is 1080 -
                    // 80 = 1000.
                    layoutWidth = (int) Math.min(400 * density, diametricalX);
                    layoutAnchor = RelativeLayout.ALIGN_PARENT_RIGHT;
                    analysis = "align parent right";
                    break;
                case DrawerDockBottom80per:
                    // 80% of the available height minus the close bar, and width -1 is
                    // MATCH_PARENT. Example: 1000 high with closeSize 80 gives 0.8 * 1000 - 80 =
                    // 720.
                    layoutHeight = (int) (0.8f * diametricalY - (closeBar == null ? 0 : closeSize));
                    layoutWidth = -1;
                    layoutAnchor = RelativeLayout.ALIGN_PARENT_BOTTOM;
                    analysis = "align parent bottom";
            }
            Logger.debug("PartialViewDialog", String.format("Positioning WebView at [%4d x %4d]\n" +
                            "                within [%4d x %4d], " + analysis,
                    layoutWidth, layoutHeight, diametricalX, diametricalY));

            // update partial-view dialog's layout
            RelativeLayout.LayoutParams containerLayout = new RelativeLayout.LayoutParams(
                    layoutWidth,
                    layoutHeight
            );
            // Every style also aligns to the parent bottom, so the web view always sits at the
            // container's bottom with the close bar stacked above it.
            containerLayout.addRule(layoutAnchor, RelativeLayout.TRUE);
            containerLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            containerLayout.alignWithParent = true;
            Window w1 = getWindow();
            // The style's animation resource is looked up by name in the owner activity's package.
            w1.setWindowAnimations(getOwnerActivity().getResources().getIdentifier(
                    presentationStyle.getAnimations(),
                    "style",
                    getOwnerActivity().getPackageName())
            );

            // apply for WebView content
            getWebView().setLayoutParams(containerLayout); // apply layout for hole

            // apply for Controller Bar
            getWebView().setId(1);
            // The web view gets id 1 so the close bar can be placed above it and aligned to its
            // right edge, at the same width.
            RelativeLayout.LayoutParams closeBarLp = new RelativeLayout.LayoutParams(layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            closeBarLp.addRule(RelativeLayout.ABOVE, getWebView().getId());
            closeBarLp.addRule(RelativeLayout.ALIGN_RIGHT, getWebView().getId());
            if (closeBar != null) {
                closeBar.setLayoutParams(closeBarLp);
                // The minimum height matches closeSize, the amount already subtracted from the web
                // view's height.
                closeBar.setMinimumHeight(closeSize);
            }
        }
    }

    /**
     * Either order of setWebView and setWebClient works: whichever call comes second attaches the
     * client to the view.
     */
    protected void setWebView(JPWebView webView) {
        this.webView = webView;
        if (webClient != null) {
            this.webView.setWebViewClient(webClient);
        }
    }

    protected void setWebClient(PartialViewWebClient webClient) {
        this.webClient = webClient;
        if (webView != null) {
            webView.setWebViewClient(this.webClient);
        }
    }

    /**
     * Runs from the constructor, so overrides must not rely on viewId or on subclass fields
     * initialized in their declarations, which are not yet set at that point.
     */
    protected void createWebView() throws SDKException {
        webView = new JPWebView(getOwnerActivity());
        webClient = new PartialViewWebClient(webView);
        webView.setWebViewClient(webClient);
    }

    /**
     * In landscape the dialog docks right, choosing high-def when DisplayUtils.fitsDialogSize
     * holds; in portrait it docks right only in that case and otherwise uses the bottom drawer.
     */
    private void selectPresentationStyle(int screenWidth, int screenHeight) {
        if (DisplayUtils.isLandscape()) {
            if (DisplayUtils.fitsDialogSize()) {
                this.presentationStyle = PresentationStyle.DrawerDockRightHighDef;
            } else {
                this.presentationStyle = PresentationStyle.DrawerDockRightLowDef;
            }
        } else {
            if (DisplayUtils.fitsDialogSize()) {
                this.presentationStyle = PresentationStyle.DrawerDockRightHighDef;
            } else {
                this.presentationStyle = PresentationStyle.DrawerDockBottom80per;
            }
        }
    }

    private void createCloseButton() {
        // The close icon is looked up by name in the app's drawable resources.
        int closeButtonResourceId = getContext().getResources().getIdentifier("ralnevan_partialview_close", "drawable", getContext().getPackageName());
        ImageButton closeButton = new ImageButton(getContext());
        this.closeSize = (int)(40 * getContext().getResources().getDisplayMetrics().density);
        closeButton.setImageResource(closeButtonResourceId);
        closeButton.setClickable(true);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PartialViewDialog.this.cancel();
            }
        });
        int buttonPadding = 0; // margin
        closeButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        closeButton.setAdjustViewBounds(true);
        closeButton.setMaxHeight(closeSize);
        closeButton.setMaxWidth(closeSize);
        // Resource 0 removes the button's default background, leaving only the icon.
        closeButton.setBackgroundResource(0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeBar = new LinearLayout(getContext());
        // Giving the bar its own listener makes it consume taps, so they don't reach the
        // container, whose click listener cancels the dialog.
        closeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignoring click event from control-bar (avoid strange onDismiss)
            }
        });
        // The button sits at the right end of the bar.
        closeBar.setGravity(Gravity.RIGHT);
        closeBar.addView(closeButton, params);
        styleCloseBar(closeBar);
        closeBar.setPadding(0, 0, 0, 0);
    }

    private void configureWindow() {
        int defaultFlags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Because & binds tighter than |, the flags are FLAG_DIM_BEHIND plus FLAG_FULLSCREEN only
        // if the dialog window already has that bit. Using them as the mask turns these bits on
        // without clearing other bits.
        int flags = defaultFlags | getWindowFlags() & WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flags, flags);
        // On a 0 to 1 scale where 1 is fully dark.
        getWindow().getAttributes().dimAmount = 0.6f;
        // The window fills the screen; the visible pane's size comes from the web view's layout in
        // layoutWebView.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private int getWindowFlags() {
        // Returns 0 when the window or its attributes are missing, so no fullscreen bit is carried
        // over.
        if (getWindow()!=null && getWindow().getAttributes()!=null) {
            return getWindow().getAttributes().flags;
        }
        return 0;
    }

    private void showContainer () {
        // Both views start at MATCH_PARENT and get their real sizes from layoutWebView on the next
        // measure. A view that already has a parent can't be added again, so this runs once per
        // dialog.
        container.addView(getWebView(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (closeBar != null) {
            container.addView(closeBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        show();
    }

    public Dialog loadUrl(String url, DialogOptions options) {
        // Returns null without showing anything when no client is set; otherwise it returns this
        // dialog.
        if (webClient == null) {
            Logger.warn("PartialViewDialog", "No WebView client is set!");
            return null;
        }

        // options must not be null. With a close button the client gets a 10000 ms kick timeout;
        // otherwise it gets 0.
        if (options.showCloseButton) {
            applyTimeout(10000); // 10sec timeout
        } else{
            applyTimeout(0);
        }

        showContainer();
        webClient.openInNewView(url);
        return this;
    }

    protected int getViewId() {
        return viewId;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
    }

    public boolean isBackEnabled() {
        return backEnabled;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Events flagged by Platform.shouldSuppressLongPress are consumed without any action.
        if (Platform.shouldSuppressLongPress(event)) {
            return true;
        }
        // Back acts only on key-up, when back is enabled and a web view exists. It steps back in
        // the web history, or cancels the dialog when there is none, and either way the event is
        // consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isBackEnabled() && webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                this.cancel();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void show() {
        // getContext() is cast to ContextWrapper and its base context is checked, which is the
        // context given to the constructor.
        Context c = ((ContextWrapper)getContext()).getBaseContext();
        if (!(c instanceof Activity)) {
            throw new IllegalStateException("Context type is not Activity");
        } else {
            Activity a = (Activity) c;
            // A finishing activity gets the dialog cancelled instead of shown, so no window is
            // added for an activity that is going away.
            if (a == null || a.isFinishing()) {
                cancel();
            } else {
                super.show();
            }
        }
    }
}
