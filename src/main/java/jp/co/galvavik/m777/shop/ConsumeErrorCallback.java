/*
 * Network error handler for the request whose response ConsumeResultCallback parses. On any error
 * it drops the queued request and shows the retry failure dialog with the fixed detail "99". That
 * dialog uses the progress dialog captured when this handler was built. It then clears the owner's
 * processing flag.
 */
package jp.co.galvavik.m777.shop;

import android.app.ProgressDialog;

import jp.co.galvavik.m777.client.ErrorListener;
import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.b.ServerResponse;

final class ConsumeErrorCallback implements ErrorListener {
    final ShopJavascriptInterface.DebitParams debitParams;
    final ProgressDialog progressDialog;
    final DebitManager owner;
    final NetworkThread purchase;

    ConsumeErrorCallback(DebitManager debitManager, NetworkThread networkThread, ShopJavascriptInterface.DebitParams debitParams, ProgressDialog progressDialog) {
        this.owner = debitManager;
        this.purchase = networkThread;
        this.debitParams = debitParams;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onError(ServerResponse response, int errorCode) {
        new StringBuilder("error: ").append(response.getMessage());
        // the failed request would otherwise stay queued and be sent again; retry sends a new one
        this.purchase.clearQueue();
        this.owner.showPurchaseFailure(this.owner.context, this.purchase, this.debitParams, this.progressDialog, "99");
        // This is cleared after the failure dialog is requested, whatever the error code, so a
        // failed request never leaves the owner marked as busy.
        this.owner.processing = false;
    }
}
