/*
 * Network error handler that drops the queued request and shows the failure dialog with the fixed
 * detail "99". It then clears the owner's processing flag.
 */
package jp.co.galvavik.m777.shop;

import jp.co.galvavik.m777.client.ErrorListener;
import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.b.ServerResponse;

final class PurchaseErrorCallback implements ErrorListener {
    final ShopJavascriptInterface.DebitParams debitParams;
    final DebitManager owner;
    final NetworkThread purchase;

    PurchaseErrorCallback(DebitManager debitManager, NetworkThread networkThread, ShopJavascriptInterface.DebitParams debitParams) {
        this.owner = debitManager;
        this.purchase = networkThread;
        this.debitParams = debitParams;
    }

    @Override
    public final void onError(ServerResponse response, int errorCode) {
        String errorString = "99";
        // the failed request would otherwise stay queued and be sent again; retry sends a new one
        this.purchase.clearQueue();
        // Unlike the sibling handlers, this reads owner.progressDialog when the error arrives, not
        // a dialog captured at construction.
        this.owner.showPurchaseFailure(this.owner.context, this.purchase, this.debitParams, this.owner.progressDialog, errorString);
        this.owner.processing = false;
    }
}
