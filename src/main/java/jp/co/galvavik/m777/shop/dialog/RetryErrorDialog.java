/*
 * Error dialog offering retry or cancel. Retry goes to the caller's listener. Cancel goes to a
 * `CancelClickListener` built on this fragment, which reads this fragment's `progressDialog` and
 * `item` fields, dismisses the progress dialog and then calls `finish()` on the item.
 */
package jp.co.galvavik.m777.shop.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.dialog2.ConfirmDialog;

public final class RetryErrorDialog extends DialogFragment {

    final Context context;
    final DialogInterface.OnClickListener listener;
    final ProgressDialog progressDialog;
    final NetworkThread item;
    final String message;
    final String errorCode;

    RetryErrorDialog(Context context, DialogInterface.OnClickListener listener,
                            ProgressDialog progressDialog, NetworkThread item,
                            String message, String errorCode) {
        this.context = context;
        this.listener = listener;
        this.progressDialog = progressDialog;
        this.item = item;
        this.message = message;
        this.errorCode = errorCode;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Retry is wired to the negative slot; the cancel button is put in the positive slot on
        // the next lines.
        ConfirmDialog.Builder b = new ConfirmDialog.Builder(this.context).setNegativeButton("再試行", listener);
        CancelClickListener cancelListener = new CancelClickListener(this);
        b.positiveLabel = "キャンセル";
        b.positiveListener = cancelListener;
        // The message is followed by a blank line, a label and the code. For example, "Timeout"
        // with code "E12" ends in a final line made of the label and "E12". A null code shows as
        // "null".
        b.message = message + "\n\nエラーコード：" + errorCode;
        return b.create();
    }
    
}
