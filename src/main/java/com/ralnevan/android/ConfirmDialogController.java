/*
 * Holds one process-wide controller that callers reach through getInstance; the dialogs are drawn
 * by whatever subclass setInstance installed, and outcomes come back through the callback
 * interfaces, onDone for a simple dialog and onConfirm or onCancel2 for a confirm dialog.
 */
package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;

/**
 * Shows the SDK's simple and confirm dialogs; a region's subclass does the work.
 */
public abstract class ConfirmDialogController {
    private static ConfirmDialogController instance = null;

    public interface DialogDoneCallback {
        void onDone();
    }

    /**
     * Adds no methods, so a simple-dialog callback is a DialogDoneCallback under its own type.
     */
    public interface SimpleDialogCallback extends DialogDoneCallback {
    }

    public interface ConfirmDialogCallback {
        void onConfirm();

        void onCancel2();
    }

    /**
     * Throws instead of returning null, so callers must handle SDKException until setInstance has
     * run; setInstance(null) returns to that state.
     */
    public static ConfirmDialogController getInstance() throws SDKException {
        if (instance == null) {
            throw new SDKException("ConfirmDialogController is not initialized.");
        }
        return instance;
    }

    public static void setInstance(ConfirmDialogController controller) {
        instance = controller;
    }

    public abstract void showSimpleDialog(String title, String message, String buttonLabel,
            DialogDoneCallback callback);

    public abstract void showConfirmDialog(String title, String message, String confirmLabel,
            String cancelLabel, ConfirmDialogCallback callback);
}
