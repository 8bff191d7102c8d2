package jp.co.galvavik.m777.shop;

import android.app.ProgressDialog;

import com.ralnevan.android.social.common.Auth;

import jp.co.galvavik.m777.client.NetworkThread;

/**
 * Completion handler for Ralnevan Auth.authorizeToken. Both outcomes use the progress dialog
 * captured when authorization began. On error, the fixed detail "0405" is shown, which differs
 * from the "99" used by the network error handlers.
 */
final class AuthorizeTokenCallback implements Auth.OnAuthorizeTokenComplete {
    final ShopJavascriptInterface.DebitParams debitParams;
    final ProgressDialog progressDialog;
    final DebitManager owner;
    final NetworkThread purchase;

    AuthorizeTokenCallback(DebitManager debitManager, NetworkThread networkThread, ShopJavascriptInterface.DebitParams debitParams, ProgressDialog progressDialog) {
        this.owner = debitManager;
        this.purchase = networkThread;
        this.debitParams = debitParams;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onError(com.ralnevan.android.Error error) {
        new StringBuilder("error: ").append(error);
        String errorString = "0405";
        this.owner.showPurchaseFailure(this.owner.context, this.purchase, this.debitParams, this.progressDialog, errorString);
        this.owner.processing = false;
    }

    @Override
    public final void onSuccess(String verifier) {
        // processing stays set here, because the purchase continues with the auth request.
        this.owner.sendAuthRequest(this.purchase, this.debitParams, verifier, this.progressDialog);
    }
}
