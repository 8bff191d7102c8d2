/*
 * Drives a JpWebDialog: it owns the current dialog and a list of WebDialogCallback listeners, and
 * fans dialog events out to them. Events come from the dialog's client under inherited method
 * names: showError for errors, loadUrl for finished pages, showDialogWithParams for ngcore
 * commands and reload for dismissal. Each of these loops over a synchronized copy of the list.
 * showWebDialog adds a listener and setClient removes one. registerNickname registers a callback,
 * opens the nickname page, offers a retry after errors, and on a dismiss_window command marks the
 * session logged in and unregisters itself. openUrl starts an in-app purchase and then loads a
 * result page in the dialog.
 */
package com.ralnevan.android.jp;

import android.net.Uri;
import android.os.Bundle;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.ConfirmDialogController;
import com.ralnevan.android.DialogOptions;
import com.ralnevan.android.Error;
import com.ralnevan.android.GoogleInAppBillingV3Controller;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.SessionState;
import com.ralnevan.android.WebDialogController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.DisplayUtils;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.Text;
import com.ralnevan.android.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JpWebDialogController extends WebDialogController {

    /**
     * Current dialog; replaced by createWebDialog on each showDialog and set to null by close only
     * when it was showing.
     */
    JpWebDialog webDialog;

    /**
     * Changed and copied only while holding this object's monitor; the notification methods read
     * it through copyListeners.
     */
    private List<WebDialogCallback> listeners;


    public JpWebDialogController() throws SDKException {
        Logger.verbose("JPWebDialogController", "constructor of JPWebDialogController called");
        listeners = new ArrayList<WebDialogCallback>();
        // A failure while building the dialog is logged and leaves webDialog null.
        createWebDialog();
    }

    /**
     * Ignores data; the answer depends only on whether the billing controller has consume enabled.
     */
    public static boolean isBillingAvailable(String data) {
        return GoogleInAppBillingV3Controller.isConsumeEnabled();
    }

    private void showNicknameRegistration(String hint) {
        Uri.Builder builder = null;
        try {
            builder = Uri.parse(ServerConfig.getInstance().getWebServerUrl()).buildUpon();
        } catch (SDKException sdke) {
            Logger.warn("JPWebDialogController", "ServerConfig error", sdke);
        } catch (Throwable t) {
            // any other failure leaves the builder unset and is reported below
        }

        // Any failure resolving the base URL leaves builder null; then nothing is shown, no
        // listener is told, and the callback added by registerNickname stays registered.
        if (builder == null) {
            Logger.warn("JPWebDialogController", "Fail to load nickname registration URL");
            return;
        }

        // A null hint is sent as an empty hint parameter rather than being left out.
        if (hint == null) {
            hint = "";
        }

        // Sets the path to _sdk_nm_reg; the query then holds hint, tablet=1 only on dialog-sized
        // screens, and a fixed _CODE value, each encoded by Uri.Builder.
        builder.path("_sdk_nm_reg");
        builder.appendQueryParameter("hint", hint);
        if (DisplayUtils.fitsDialogSize()) {
            builder.appendQueryParameter("tablet", "1");
        }
        builder.appendQueryParameter("_CODE", "あ");
        String safeNickRegUrl = builder.build().toString();

        DialogOptions options = new DialogOptions();
        // skipConfirm shows the dialog at once, showCloseButton true gives JpWebDialog a 10000 ms
        // timeout, and allowRotation false clears the page-wait pending flag.
        options.skipConfirm = true;
        options.showBackButton = true;
        options.showCloseButton = true;
        options.allowRotation = false;

        try {
            showDialog(safeNickRegUrl, options);
        } catch (SDKException e) {
            Logger.warn("JPWebDialogController", "Fail to load nickname registration URL", e);
        }
    }

    /**
     * The copy is taken under the lock, so notification loops run without the lock and cannot hit
     * ConcurrentModificationException when a callback such as setClient changes the list.
     */
    private synchronized List<WebDialogCallback> copyListeners() {
        List<WebDialogCallback> result = new ArrayList<WebDialogCallback>();
        result.addAll(listeners);
        return result;
    }

    private void createWebDialog() {
        try {
            // The current activity must be an Activity, because JpWebDialog casts its context to
            // one.
            this.webDialog = new JpWebDialog(ActivityStorage.getInstance().getCurrentActivity());
            // Starts non-cancelable; setCloseable can change this later.
            this.webDialog.setCancelable(false);
        } catch (SDKException e) {
            Logger.warn("JPWebDialogController", "createWebDialog error:", e);
        }
    }

    @Override
    public void showError(Error error) {
        Logger.verbose("JPWebDialogController", "at handleOnError:" + error.getDescription());
        if (this.listeners != null) {
            // Each listener's onDialogError runs on the calling thread, outside the lock.
            for (WebDialogCallback client : copyListeners()) {
                client.onDialogError(error);
            }
        }
    }

    /**
     * Adds the provided webDialogCallback to a collection of listeners.
     * This collection will be notified of WebDialog events.
     *
     */
    @Override
    public synchronized void showWebDialog(WebDialogCallback callback) {
        // Only registers a listener; ArrayList keeps duplicates, so a callback added twice is
        // notified twice.
        listeners.add(callback);
    }

    @Override
    public void openUrl(String data) {
        // Only data whose parsed Bundle has an order_id starts a purchase; anything else is
        // ignored.
        Bundle urlBundle = UrlUtils.parseUrlToBundle(data);
        Logger.debug("JPWebDialogController", "urlBundle=" + urlBundle);
        if (urlBundle.containsKey("order_id")) {
            final String orderId = urlBundle.getString("order_id");
            String productId = urlBundle.getString("product_id");
            String orderType = urlBundle.getString("type");
            String price = urlBundle.getString("unit_price");
            // When billing is unavailable the request is dropped without any message.
            if (isBillingAvailable(data)) {
                GoogleInAppBillingV3Controller.getInstance().startPurchase(orderId, productId,
                        orderType, price, new GoogleInAppBillingV3Controller.PurchaseListener() {

                    // Hides the login dialog and loads the server URL plus the given path into the
                    // current dialog, showing it at once; showCloseButton false means a timeout of
                    // 0.
                    private void showCompletePage(String completePath) {
                        try {
                            LoginController.getInstance().hideLoginDialog();
                            String serverUrl = ServerConfig.getInstance().getServerUrl();
                            // Plain string concatenation, so the joined URL is only well formed if
                            // one of the two parts supplies the separating slash.
                            String doneUrl = serverUrl + completePath;
                            DialogOptions options = new DialogOptions();
                            options.skipConfirm = true;
                            options.showCloseButton = false;
                            webDialog.loadUrl(doneUrl, options);
                        } catch (SDKException e) {
                            Logger.info("JPWebDialogController", "cannot show coin purchase complete page.", e);
                        }
                    }

                    // Success, processed error and other results each map to a different result
                    // page path supplied by the billing controller.
                    @Override
                    public void onSuccess(int responseCode, String data) {
                        showCompletePage(GoogleInAppBillingV3Controller.getDoneUrl());
                    }

                    @Override
                    public void onError(int responseCode, String data) {
                        showCompletePage(GoogleInAppBillingV3Controller.getProcessedErrorUrl());
                    }

                    @Override
                    public void onOtherResult(int responseCode, String data) {
                        showCompletePage(GoogleInAppBillingV3Controller.getFailedErrorUrl());
                    }

                    // Cancellation shows nothing and leaves the dialog as it is.
                    @Override
                    public void onCanceled(int responseCode, String data) {
                    }
                });
            }
        }
    }

    @Override
    public synchronized void registerNickname(final String hint, final Ralnevan.OnNicknameRegistrationComplete onComplete) {
        // When already logged in, success is reported with true and no dialog opens; onComplete
        // may be null.
        if (SessionState.getInstance().isLoggedIn()) {
            if (onComplete != null) {
                onComplete.onSuccess(true);
            }
            return;
        }
        WebDialogCallback dialogCallback = new WebDialogCallback() {
            @Override
            public void onDialogClosed() {
                // No implementation
            }

            // Set by any dialog error and consumed by the next finished page, which then offers a
            // retry.
            private boolean errorOccurred = false;

            @Override
            public synchronized void onDialogError(Error error) {
                errorOccurred = true;
            }

            @Override
            public synchronized void onDialogResult(final String lastDialogUrl) {
                // Finished pages with no earlier error are ignored; the flag is reset so that one
                // error triggers one retry prompt.
                if (!errorOccurred) {
                    return;
                }

                errorOccurred = false;
                String message = Text.getText("インターネット接続を確認してください。インターネット接続が有効な場合、時間をおいてから"
                        + "お試しください。");
                try {
                    // Retrying reloads the last finished URL in the existing dialog with
                    // skipConfirm false, so loadUrl does not show the dialog itself.
                    ConfirmDialogController.getInstance().showSimpleDialog(
                            Text.getText("ネットワークエラー"),
                            message,
                            Text.getText("再試行"),
                            new ConfirmDialogController.DialogDoneCallback() {
                                @Override
                                public synchronized void onDone() {
                                    DialogOptions options = new DialogOptions();
                                    options.skipConfirm = false;
                                    options.showBackButton = true;
                                    options.showCloseButton = true;
                                    options.allowRotation = false;
                                    webDialog.loadUrl(lastDialogUrl, options);
                                }
                            }
                    );
                } catch (SDKException sdke) {
                    Logger.warn("JPWebDialogController", "ConnectionAlertDialog initialize error:", sdke);
                }
            }

            @Override
            public void onDialogResultWithParams(String command, HashMap<String, String> params) {
                // Matches by suffix, so any command ending in dismiss_window completes
                // registration.
                if (command.endsWith("dismiss_window")) {
                    boolean nicknameAlreadyRegistered = false;
                    if (params != null) {
                        // Only the exact value "true" counts; a missing key or any other value
                        // reports false.
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            if ("nickname_already_registered".equals(entry.getKey())) {
                                nicknameAlreadyRegistered = "true".equals(entry.getValue());
                            }
                        }
                    }

                    SessionState session = SessionState.getInstance();
                    // The session is marked logged in before onComplete runs, so a later
                    // registerNickname returns at once.
                    session.setLoggedIn(true);

                    if (onComplete != null) {
                        onComplete.onSuccess(nicknameAlreadyRegistered);
                    }

                    webDialog.dismiss();

                    // Unregisters this callback, which works during notification because the
                    // notifiers loop over a copy.
                    setClient(this);
                }
            }
        };

        // The callback is registered before the page opens, so errors and finished pages of the
        // registration page reach it.
        showWebDialog(dialogCallback);
        showNicknameRegistration(hint);
    }

    /**
     * Shows the web dialog
     *
     * @param url
     * @throws SDKException
     */
    @Override
    public void showDialog(String url, DialogOptions options) throws SDKException {
        // Each call builds a new dialog on the current activity and replaces the reference held in
        // webDialog.
        createWebDialog();

        // Null options become defaults, which still pass through JpWebDialog.loadUrl's option
        // handling.
        if (options == null) {
            options = new DialogOptions();
        }

        LoginController loginController = LoginController.getInstance();
        // The login dialog is hidden before the page starts loading.
        loginController.hideLoginDialog();
        webDialog.loadUrl(url, options);
        Logger.verbose("JPWebDialogController", "loading url:" + url);
    }

    @Override
    public void showDialogWithParams(String command, HashMap<String, String> params) {
        Logger.verbose("JPWebDialogController", "at handleOnNgCommand:" + command);
        // Each parameter is logged at verbose level before the fan-out.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                Logger.verbose("JPWebDialogController", "  " + entry.getKey() + ":" + entry.getValue());
            }
        }

        if (listeners != null) {
            for (WebDialogCallback client : copyListeners()) {
                client.onDialogResultWithParams(command, params);
            }
        }
    }

    @Override
    public void setCloseable(boolean cancelable) {
        // Does nothing when there is no dialog.
        if (webDialog != null) webDialog.setCancelable(cancelable);
    }

    @Override
    public synchronized void close() {
        if (webDialog != null) {
            // Only a showing dialog is dismissed and dropped, which fires its dismiss listener; a
            // hidden one stays referenced.
            if (webDialog.isShowing()) {
                webDialog.dismiss();
                webDialog = null;
            }
        }
    }

    /**
     * Removes the provided WebDialogClient from the collection of current listeners which will be notified of WebDialog events.
     * If the provided client is not a currently registered listener, this method returns without taking any action.
     *
     */
    @Override
    public synchronized void setClient(WebDialogCallback client) {
        // ArrayList.remove drops only the first equal entry, and a client that is not registered
        // leaves the list unchanged.
        listeners.remove(client);
    }

    @Override
    public void loadUrl(String url) {
        // Called from the client's onPageFinished; each listener receives the URL through
        // onDialogResult.
        Logger.verbose("JPWebDialogController", "at handleOnPageFinished:" + url);
        if (listeners != null) {
            for (WebDialogCallback client : copyListeners()) {
                client.onDialogResult(url);
            }
        }
    }

    @Override
    public void reload() {
        // Called from the dialog's dismiss listener; each listener receives onDialogClosed.
        Logger.verbose("JPWebDialogController", "at handleOnDismiss");
        if (listeners != null) {
            for (WebDialogCallback client : copyListeners()) {
                client.onDialogClosed();
            }
        }
    }

    @Override
    public void dismiss() {
        // Does not close the dialog; it only clears the client's state through refresh.
        if (webDialog != null) {
            webDialog.refresh();
        }
    }
}
