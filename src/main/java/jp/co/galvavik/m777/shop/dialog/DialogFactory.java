/*
 * Builds the retry/cancel error dialog. Because the `RetryErrorDialog` constructor is
 * package-private, code outside this package gets one only through this factory.
 */
package jp.co.galvavik.m777.shop.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import jp.co.galvavik.m777.client.NetworkThread;

public final class DialogFactory {

    public static DialogFragment createRetryDialog(String message, Context sourceContext, NetworkThread item, ProgressDialog progressDialog, String errorCode, DialogInterface.OnClickListener listener) {
        DialogFragment d = new RetryErrorDialog(sourceContext, listener, progressDialog, item, message, errorCode);
        // With cancelable false, back presses and outside touches do not dismiss the dialog, so
        // the user must press retry or cancel.
        d.setCancelable(false);
        return d;
    }
}
