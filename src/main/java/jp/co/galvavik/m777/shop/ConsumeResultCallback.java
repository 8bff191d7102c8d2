/*
 * Handles the server's transaction response, the step that hands control to Ralnevan Debit on
 * success. The same thread, debit parameters and progress dialog are passed along to each next
 * step. This keeps one request's state together across the callbacks. The owner's processing flag
 * stays set while the flow continues and is cleared only when it fails here.
 */
package jp.co.galvavik.m777.shop;

import android.app.ProgressDialog;

import com.ralnevan.android.bank.Debit;

import java.util.List;

import jp.co.galvavik.m777.M777Activity;
import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.net.transaction.ResultCode;
import jp.co.galvavik.m777.net.transaction.TransactionResponseParser;
import jp.co.galvavik.m777.net.transaction.TransactionResult;

/**
 * Parses the transaction response. On OK it continues the Ralnevan Debit transaction with the
 * returned transactionId. Every other result code, including unlisted ones, shows the failure
 * dialog with its displayCode and clears processing.
 */
final class ConsumeResultCallback implements StringListListener {
    /**
     * These four values are captured at construction and forwarded unchanged to the next step or
     * to the failure dialog.
     */
    final ShopJavascriptInterface.DebitParams debitParams;
    final ProgressDialog progressDialog;
    final DebitManager owner;
    final NetworkThread purchase;

    ConsumeResultCallback(DebitManager debitManager, NetworkThread networkThread, ShopJavascriptInterface.DebitParams debitParams, ProgressDialog progressDialog) {
        this.owner = debitManager;
        this.purchase = networkThread;
        this.debitParams = debitParams;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onStringsReceived(List<String> lines) {
        new StringBuilder("success!!").append(lines.toString());
        TransactionResult result = TransactionResponseParser.parse(lines);
        String transactionId = result.transactionId;
        ResultCode resultCode = result.resultCode;
        // The display code is read before branching so that each failure branch can pass it
        // straight to the dialog as its detail.
        String resultString = resultCode.displayCode;
        if (resultCode == ResultCode.OK) {
            // Mock threads skip the Ralnevan transaction
            if (this.purchase instanceof MockServerTask) {
                // The mock path goes straight to the owner's debit request with the parsed
                // transactionId. Returning here also skips the reloadOnResume reset below.
                this.owner.sendDebitRequest(this.purchase, transactionId, this.debitParams, this.progressDialog);
                return;
            }
            // The owner's context must be an M777Activity; any other context makes this cast throw
            // before the transaction is continued.
            M777Activity activity = (M777Activity) this.owner.context;
            // The listener gets the transactionId together with the same thread, parameters and
            // progress dialog, so the step after Debit still has this request's state.
            Debit.continueTransaction(transactionId, new DebitCompleteListener(this.owner, activity, this.purchase, transactionId, this.debitParams, this.progressDialog));
            // reloadOnResume is cleared only on the real Ralnevan path, after continueTransaction
            // has been started. Mock threads leave the flag untouched.
            activity.reloadOnResume = false;
        } else if (resultCode == ResultCode.INVALID_QUANTITY) {
            // The three named codes and the final else all act the same way and differ only in the
            // display code shown as the detail.
            this.owner.showPurchaseFailure(this.owner.context, this.purchase, this.debitParams, this.progressDialog, resultString);
            this.owner.processing = false;
        } else if (resultCode == ResultCode.UNKNOWN_ITEM_DATA) {
            this.owner.showPurchaseFailure(this.owner.context, this.purchase, this.debitParams, this.progressDialog, resultString);
            this.owner.processing = false;
        } else if (resultCode == ResultCode.EXPIRE_ACCESS_TOKEN) {
            this.owner.showPurchaseFailure(this.owner.context, this.purchase, this.debitParams, this.progressDialog, resultString);
            this.owner.processing = false;
        } else {
            this.owner.showPurchaseFailure(this.owner.context, this.purchase, this.debitParams, this.progressDialog, resultString);
            this.owner.processing = false;
        }
    }
}
