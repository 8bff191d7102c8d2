/*
 * Shows a completion notice after a purchase. The dialog is a `ConfirmDialog` with a fixed message
 * and a single button whose click goes to the listener passed in.
 */
package jp.co.galvavik.m777.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import jp.co.galvavik.m777.dialog2.ConfirmDialog;

public final class PurchaseCompleteDialog extends DialogFragment {

    final Context context;
    final DialogInterface.OnClickListener listener;

    public PurchaseCompleteDialog(Context context, DialogInterface.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The only button uses the negative slot, so the caller's listener receives the negative
        // button's index when it is clicked.
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context)
                .setNegativeButton("OK", listener);
        // The message is set on the builder field directly, after the button has been added.
        builder.message = "購入しました。";
        return builder.create();
    }
}
