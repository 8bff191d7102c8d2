/*
 * Network error handler for the request whose response PurchaseResultCallback parses. It drops the
 * queued request and shows the failure dialog with the fixed detail "99", using the progress
 * dialog captured at construction. It then releases the owner's processing flag.
 */
package jp.co.galvavik.m777.shop;

import android.app.ProgressDialog;

import jp.co.galvavik.m777.client.ErrorListener;
import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.b.ServerResponse;

final class PurchaseErrorListener implements ErrorListener {
    final ShopJavascriptInterface.DebitParams debitParams;
    final ProgressDialog progressDialog;
    final DebitManager owner;
    final NetworkThread purchase;

    PurchaseErrorListener(DebitManager debitManager, NetworkThread networkThread, ShopJavascriptInterface.DebitParams debitParams, ProgressDialog progressDialog) {
        this.owner = debitManager;
        this.purchase = networkThread;
        this.debitParams = debitParams;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onError(ServerResponse response, int errorCode) {
        new StringBuilder("error!!").append(response.getMessage());
        // the failed request would otherwise stay queued and be sent again; retry sends a new one
        this.purchase.clearQueue();
        this.owner.showPurchaseFailure(this.owner.context, this.purchase, this.debitParams, this.progressDialog, "99");
        // Cleared for every error code, after the failure dialog has been requested.
        this.owner.processing = false;
    }
}
