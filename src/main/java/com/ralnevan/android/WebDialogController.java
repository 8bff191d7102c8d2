/*
 * Holds one process-wide web dialog controller reached through getInstance, which throws
 * SDKException until setInstance has installed a subclass. A caller opens a dialog through
 * showWebDialog, showDialog or showDialogWithParams and hears how it ended through
 * WebDialogCallback.
 */
package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;

import java.util.HashMap;

/**
 * Shows the SDK's web dialog and tells its callbacks what happens in it; a region's subclass does
 * the work.
 */
public abstract class WebDialogController {
    private static WebDialogController instance = null;

    /**
     * Four possible outcomes: the dialog was closed, it produced a result string, a result with
     * parameters, or an Error; which one fires is decided by the subclass.
     */
    public interface WebDialogCallback {
        void onDialogClosed();

        void onDialogResult(String result);

        void onDialogResultWithParams(String result, HashMap<String, String> params);

        void onDialogError(Error error);
    }

    public static WebDialogController getInstance() throws SDKException {
        if (instance == null) {
            throw new SDKException("WebDialogController is not initialized.");
        }
        return instance;
    }

    public static void setInstance(WebDialogController controller) {
        instance = controller;
    }

    public abstract void showError(Error error);

    public abstract void showWebDialog(WebDialogCallback callback);

    public abstract void openUrl(String data);

    public abstract void registerNickname(String hint,
            Ralnevan.OnNicknameRegistrationComplete onComplete);

    public abstract void showDialog(String url, DialogOptions options) throws SDKException;

    public abstract void showDialogWithParams(String command, HashMap<String, String> params);

    public abstract void setCloseable(boolean closeable);

    public abstract void close();

    public abstract void setClient(WebDialogCallback client);

    public abstract void loadUrl(String url);

    public abstract void reload();

    public abstract void dismiss();
}
