/*
 * Shows the purchase-complete dialog. Its button listener holds a reference back to this runnable.
 * That way it can dismiss this runnable's progress dialog and report this runnable's requestId.
 */
package jp.co.galvavik.m777.shop;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.shop.dialog.PurchaseCompleteDialog;

final class ShowRetryConfirmRunnable implements Runnable {
    final ShopJavascriptInterface.DebitParams debitParams;
    final DebitManager owner;
    final ProgressDialog progressDialog;
    final long requestId;
    final NetworkThread retry;

    ShowRetryConfirmRunnable(DebitManager debitManager, ProgressDialog progressDialog, long requestId, NetworkThread networkThread, ShopJavascriptInterface.DebitParams debitParams) {
        this.owner = debitManager;
        this.progressDialog = progressDialog;
        this.requestId = requestId;
        this.retry = networkThread;
        this.debitParams = debitParams;
    }

    @Override
    public final void run() {
        DialogInterface.OnClickListener listener = new RetryConfirmClickListener(this);
        DialogFragment dialog = new PurchaseCompleteDialog(this.owner.context, listener);
        // With cancelable off, back and outside touches do not close the dialog. So the button,
        // which dismisses the progress dialog and notifies the callback, is the only way out.
        dialog.setCancelable(false);
        dialog.show(this.owner.fragmentManager, "dialog");
    }
}
