/*
 * Shows the same retry failure dialog as its sibling runnables, with the detail as its code. Here
 * the button goes to ProgressClickListener, which gets the owner, thread, debit parameters and the
 * captured progress dialog.
 */
package jp.co.galvavik.m777.shop;

import android.app.ProgressDialog;
import android.content.Context;

import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.shop.dialog.DialogFactory;
import jp.co.galvavik.m777.shop.dialog.ProgressClickListener;

final class ShowPurchaseFailureRetryRunnable implements Runnable {
    final Context context;
    final ShopJavascriptInterface.DebitParams debitParams;
    final String detail;
    final DebitManager owner;
    final ProgressDialog progressDialog;
    final NetworkThread purchase;

    ShowPurchaseFailureRetryRunnable(DebitManager debitManager, Context context, NetworkThread networkThread, ShopJavascriptInterface.DebitParams debitParams, ProgressDialog progressDialog, String detail) {
        this.owner = debitManager;
        this.context = context;
        this.purchase = networkThread;
        this.debitParams = debitParams;
        this.progressDialog = progressDialog;
        this.detail = detail;
    }

    @Override
    public final void run() {
        // Only the click listener differs from the other failure runnables. ProgressClickListener
        // takes no message string.
        DialogFactory.createRetryDialog("購入処理を完了できませんでした。\n通信環境の良い所で再度お試しください。", this.context, this.purchase, this.progressDialog, this.detail, new ProgressClickListener(this.owner, this.purchase, this.debitParams, this.progressDialog)).show(this.owner.fragmentManager, "dialog");
    }
}
