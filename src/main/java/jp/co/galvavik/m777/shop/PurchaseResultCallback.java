/*
 * Parses the response code of a server reply. On OK it moves on to the owner's commit request with
 * the same thread, debit parameters and progress dialog. Any other code ends the flow with a
 * failure dialog.
 */
package jp.co.galvavik.m777.shop;

import android.app.ProgressDialog;

import java.util.List;

import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.auth.result.ResponseCode;
import jp.co.galvavik.m777.auth.result.ResponseCodeParser;
import jp.co.galvavik.m777.auth.result.ResponseCodeResult;

final class PurchaseResultCallback implements StringListListener {
    final ShopJavascriptInterface.DebitParams debitParams;
    final ProgressDialog progressDialog;
    final DebitManager owner;
    final NetworkThread purchase;

    PurchaseResultCallback(DebitManager debitManager, NetworkThread networkThread, ShopJavascriptInterface.DebitParams debitParams, ProgressDialog progressDialog) {
        this.owner = debitManager;
        this.purchase = networkThread;
        this.debitParams = debitParams;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onStringsReceived(List<String> lines) {
        new StringBuilder("success!!").append(lines.toString());
        ResponseCodeResult result = ResponseCodeParser.parseResponseCode(lines);
        if (result.responseCode == ResponseCode.OK) {
            // The processing flag is left set here because the purchase flow continues with the
            // commit request.
            this.owner.sendCommitRequest(this.purchase, this.debitParams, this.progressDialog);
            return;
        }
        // Every non-OK code, including ones without a branch of their own, shows its display code
        // as the dialog detail and then releases processing.
        this.owner.showPurchaseFailure(this.owner.context, this.purchase, this.debitParams, this.progressDialog, result.responseCode.displayCode);
        this.owner.processing = false;
    }
}
