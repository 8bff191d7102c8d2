/*
 * Builds and shows the retry failure dialog with a fixed message. The dialog shows the detail as
 * its code. Its button goes to ConfirmClickListener, which gets the message string along with the
 * owner, thread, debit parameters and progress dialog.
 */
package jp.co.galvavik.m777.shop;

import android.app.ProgressDialog;
import android.content.Context;

import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.shop.dialog.ConfirmClickListener;
import jp.co.galvavik.m777.shop.dialog.DialogFactory;

final class ShowPurchaseFailureDialogRunnable implements Runnable {
    final Context context;
    final ShopJavascriptInterface.DebitParams debitParams;
    final String detail;
    /**
     * The message is not shown by this dialog; it is only handed to ConfirmClickListener.
     */
    final String message;
    final DebitManager owner;
    final ProgressDialog progressDialog;
    final NetworkThread purchase;

    ShowPurchaseFailureDialogRunnable(DebitManager debitManager, Context context, NetworkThread networkThread, ShopJavascriptInterface.DebitParams debitParams, ProgressDialog progressDialog, String detail, String message) {
        this.owner = debitManager;
        this.context = context;
        this.purchase = networkThread;
        this.debitParams = debitParams;
        this.progressDialog = progressDialog;
        this.detail = detail;
        this.message = message;
    }

    @Override
    public final void run() {
        // The dialog is shown through the owner's fragmentManager under the tag "dialog".
        DialogFactory.createRetryDialog("購入処理を完了できませんでした。\n通信環境の良い所で再度お試しください。", this.context, this.purchase, this.progressDialog, this.detail, new ConfirmClickListener(this.owner, this.purchase, this.message, this.debitParams, this.progressDialog)).show(this.owner.fragmentManager, "dialog");
    }
}
