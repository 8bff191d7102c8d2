/*
 * Shows the retry failure dialog with the detail as its code. The button goes to
 * PurchaseClickListener.
 */
package jp.co.galvavik.m777.shop;

import android.app.ProgressDialog;
import android.content.Context;

import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.shop.dialog.DialogFactory;
import jp.co.galvavik.m777.shop.dialog.PurchaseClickListener;

final class ShowPurchaseFailureRunnable implements Runnable {
    final Context context;
    final ShopJavascriptInterface.DebitParams debitParams;
    final String detail;
    final DebitManager owner;
    final ProgressDialog progressDialog;
    final NetworkThread purchase;

    ShowPurchaseFailureRunnable(DebitManager debitManager, Context context, NetworkThread networkThread, ShopJavascriptInterface.DebitParams debitParams, ProgressDialog progressDialog, String detail) {
        this.owner = debitManager;
        this.context = context;
        this.purchase = networkThread;
        this.debitParams = debitParams;
        this.progressDialog = progressDialog;
        this.detail = detail;
    }

    @Override
    public final void run() {
        // PurchaseClickListener gets only the owner, thread and debit parameters. The progress
        // dialog is given to the retry dialog, but not to this listener.
        DialogFactory.createRetryDialog("購入処理を完了できませんでした。\n通信環境の良い所で再度お試しください。", this.context, this.purchase, this.progressDialog, this.detail, new PurchaseClickListener(this.owner, this.purchase, this.debitParams)).show(this.owner.fragmentManager, "dialog");
    }
}
