/*
 * Shows one- and two-button confirmation dialogs on whichever activity ActivityStorage reports as
 * current, and always builds them on that activity's UI thread. The public entry points still
 * answer the caller when no activity is current, by invoking onDone or onCancel2 at once. Each
 * dialog is a SafeAlertDialog. It wraps every button listener so only the first tap on a button
 * runs and that button is then disabled. It also swallows long-press key events the platform
 * flags, and it cancels instead of showing when its activity is finishing.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.ConfirmDialogController;
import com.ralnevan.android.ConfirmDialogController.ConfirmDialogCallback;
import com.ralnevan.android.ConfirmDialogController.DialogDoneCallback;
import com.ralnevan.android.Platform;
import com.ralnevan.android.utils.Logger;

/**
 * JP implementation of ConfirmDialogController.
 */
public class JPConfirmDialogController extends ConfirmDialogController {
    /**
     * Must run on the UI thread, which showSimpleDialog arranges. Both the button and a cancel end
     * in callback.onDone, so a caller waiting for completion is released however the dialog
     * closes.
     */
    protected void showSingleButtonDialog(final Activity activity, final String title,
            final String message, final String buttonLabel, final DialogDoneCallback callback) {
        Logger.debug("JPConfirmDialogController", title + " : " + message);
        final SafeAlertDialog dialog = new SafeAlertDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Touches outside no longer cancel the dialog, so the button and the back key are the only
        // ways to close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonLabel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // A null callback is accepted: the click is only logged and the dialog
                        // still closes as usual.
                        if (callback != null) {
                            callback.onDone();
                        } else {
                            Logger.debug("JPConfirmDialogController", "Listener is not set.");
                        }
                    }
                });

        // The back key cancels the dialog, and that cancel is reported as onDone, the same as a
        // button press.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                if (callback != null) {
                    callback.onDone();
                } else {
                    Logger.debug("JPConfirmDialogController", "Listener is not set.");
                }
            }
        });

        dialog.show();
    }

    /**
     * Must run on the UI thread. The positive button maps to onConfirm, while the negative button,
     * a cancel and the search key all map to onCancel2.
     */
    protected void showTwoButtonDialog(final Activity activity, final String title,
            final String message, final String buttonLabel1, final String buttonLabel2,
            final ConfirmDialogCallback callback) {
        Logger.debug("JPConfirmDialogController", title + " : " + message);
        final SafeAlertDialog dialog = new SafeAlertDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonLabel1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        } else {
                            Logger.debug("JPConfirmDialogController", "Listener is not set.");
                        }
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonLabel2,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (callback != null) {
                            callback.onCancel2();
                        } else {
                            Logger.debug("JPConfirmDialogController", "Listener is not set.");
                        }
                    }
                });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                if (callback != null) {
                    callback.onCancel2();
                } else {
                    Logger.debug("JPConfirmDialogController", "Listener is not set.");
                }
            }
        });
        // The search key is handled here instead of by default dialog handling. The other keys
        // return false, so the back key still cancels through the OnCancelListener.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP gives one report per press; the matching ACTION_DOWN
                // falls through as false.
                if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_UP) {
                    if (callback != null) {
                        callback.onCancel2();
                    } else {
                        Logger.debug("JPConfirmDialogController", "Listener is not set.");
                    }
                    // dismiss rather than cancel, so the OnCancelListener does not report
                    // onCancel2 a second time.
                    di.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    @Override
    public void showSimpleDialog(final String title, final String message,
            final String buttonLabel, final DialogDoneCallback callback) {
        // Called from any thread. Without a current activity there is nothing to attach a dialog
        // to, so completion is reported straight away on the calling thread.
        final Activity activity = ActivityStorage.getInstance().getCurrentActivity();
        if (activity == null) {
            Logger.warn("JPConfirmDialogController", "No current activity: " + title);
            if (callback != null) {
                callback.onDone();
            }
            return;
        }

        // runOnUiThread runs the block immediately when already on the main thread, and otherwise
        // posts it there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSingleButtonDialog(activity, title, message, buttonLabel, callback);
            }
        });
    }

    @Override
    public void showConfirmDialog(final String title, final String message,
            final String buttonLabel1, final String buttonLabel2,
            final ConfirmDialogCallback callback) {
        final Activity activity = ActivityStorage.getInstance().getCurrentActivity();
        // A missing activity is treated as a decline: the callback gets onCancel2, never
        // onConfirm.
        if (activity == null) {
            Logger.warn("JPConfirmDialogController", "No current activity: " + title);
            if (callback != null) {
                callback.onCancel2();
            }
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTwoButtonDialog(activity, title, message, buttonLabel1, buttonLabel2,
                        callback);
            }
        });
    }

    /**
     * An AlertDialog whose button listeners, key handling and show() are guarded as described
     * above.
     */
    public class SafeAlertDialog extends AlertDialog {
        public SafeAlertDialog(final Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(final KeyEvent event) {
            // Consumed events never reach the dialog's key handling or its OnKeyListener.
            if (Platform.shouldSuppressLongPress(event)) {
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public void setButton(final int buttonId, final CharSequence text,
                final DialogInterface.OnClickListener onClickListener) {
            // Each wrapper keeps its own tapped flag, so every button has a separate guard that is
            // never reset. For example, a second tap on OK in the same dialog is logged and
            // dropped, while the first tap on Cancel still runs.
            super.setButton(buttonId, text, new DialogInterface.OnClickListener() {
                private boolean tapped = false;

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if (this.tapped) {
                        Logger.warn("JPConfirmDialogController", "Detected double-tapping:"
                                + buttonId + ":" + text);
                        return;
                    }
                    this.tapped = true;
                    final Activity activity = ActivityStorage.getInstance().getCurrentActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // getButton returns null for an id that has no button, hence the
                                // check.
                                Button button = getButton(buttonId);
                                if (button != null) {
                                    button.setEnabled(false);
                                }
                            }
                        });
                    }
                    // The guard and the disabling still apply when no listener was given.
                    if (onClickListener != null) {
                        onClickListener.onClick(dialog, which);
                    }
                }
            });
        }

        @Override
        public void show() {
            // getContext() is cast to ContextWrapper and unwrapped one level. The base context
            // must be an Activity, or IllegalStateException is thrown.
            Context context = ((ContextWrapper) getContext()).getBaseContext();

            if (!(context instanceof Activity)) {
                throw new IllegalStateException("Context type is not Activity");
            }

            Activity activity = (Activity) context;

            boolean shouldShow = (activity != null) && !activity.isFinishing();

            // A finishing activity gets cancel() instead of show(). Cancelling still triggers the
            // OnCancelListener set before show(), so the callback receives onDone or onCancel2
            // even though nothing appears.
            if (shouldShow) {
                super.show();
            } else {
                this.cancel();
            }
        }
    }
}
