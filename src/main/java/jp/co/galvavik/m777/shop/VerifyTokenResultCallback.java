/*
 * Reads the server's token verification reply. On OK the temporary credential is passed to
 * Ralnevan token authorization, whose callback leads to the owner's auth request. Mock threads
 * skip straight to that auth request. On any other code the flow ends with the failure dialog,
 * using the owner's current progress dialog.
 */
package jp.co.galvavik.m777.shop;

import android.app.ProgressDialog;

import com.ralnevan.android.social.common.Auth;

import java.util.List;

import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.auth.response.AuthErrorCode;
import jp.co.galvavik.m777.auth.response.AuthResponseParser;
import jp.co.galvavik.m777.auth.response.AuthResult;

/**
 * Handles the parsed verification response. An OK code continues with Ralnevan token authorization.
 * Every other code shows the failure dialog with that code's displayCode and clears the owner's
 * processing flag.
 */
final class VerifyTokenResultCallback implements StringListListener {
    final ShopJavascriptInterface.DebitParams debitParams;
    final DebitManager owner;
    final NetworkThread purchase;

    VerifyTokenResultCallback(DebitManager debitManager, NetworkThread networkThread, ShopJavascriptInterface.DebitParams debitParams) {
        this.owner = debitManager;
        this.purchase = networkThread;
        this.debitParams = debitParams;
    }

    @Override
    public final void onStringsReceived(List<String> lines) {
        AuthResult authResult = AuthResponseParser.parseAuthResponse(lines);
        AuthErrorCode authCode = authResult.responseCode;
        String authCodeString = authCode.displayCode;
        if (authCode == AuthErrorCode.OK) {
            String temporary = authResult.temporaryCredential;
            // The owner's progress dialog is read once here. It is then passed on both success
            // paths, so every later step of this request uses that same instance.
            ProgressDialog progressDialog = this.owner.progressDialog;
            // Mock threads skip the Ralnevan token authorization
            if (this.purchase instanceof MockServerTask) {
                // A mock thread gets the literal "verifier" in place of a verifier from Ralnevan.
                // The temporary credential is not used on this path.
                this.owner.sendAuthRequest(this.purchase, this.debitParams, "verifier", progressDialog);
                return;
            }
            // AuthorizeTokenCallback captures the progress dialog now. Its success and its error
            // paths both use it, even if the owner's field changes later.
            Auth.authorizeToken(temporary, new AuthorizeTokenCallback(this.owner, this.purchase, this.debitParams, progressDialog));
            return;
        }
        // Both named codes and the final else do the same thing, so unlisted codes fail just like
        // these. Only the display code shown differs.
        if (authCode == AuthErrorCode.INVALID_APPLI_ID) {
            this.owner.showPurchaseFailure(this.owner.context, this.purchase, this.debitParams, this.owner.progressDialog, authCodeString);
            this.owner.processing = false;
        } else if (authCode == AuthErrorCode.INVALID_USER) {
            this.owner.showPurchaseFailure(this.owner.context, this.purchase, this.debitParams, this.owner.progressDialog, authCodeString);
            this.owner.processing = false;
        } else {
            this.owner.showPurchaseFailure(this.owner.context, this.purchase, this.debitParams, this.owner.progressDialog, authCodeString);
            this.owner.processing = false;
        }
    }
}
