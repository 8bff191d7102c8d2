/*
 * Reacts to the outcome of the bank SDK's debit dialog. On success it moves on to the
 * close-transaction request through DebitManager.sendDebitRequest. On cancel it hides the progress
 * dialog, and on error it posts a failure dialog with code 99. All three paths first set the
 * activity's finishOnPause flag back to true. The cancel and error paths also clear
 * DebitManager.processing, so the page can start a new purchase.
 */
package jp.co.galvavik.m777.shop;

import android.app.ProgressDialog;
import android.os.Handler;

import com.ralnevan.android.bank.Debit;

import jp.co.galvavik.m777.M777Activity;
import jp.co.galvavik.m777.client.NetworkThread;

final class DebitCompleteListener implements Debit.OnProcessTransactionWithDialogComplete {
    final DebitManager manager;
    final M777Activity activity;
    final NetworkThread task;
    final String verifier;
    final ShopJavascriptInterface.DebitParams params;
    final ProgressDialog progressDialog;

    DebitCompleteListener(DebitManager manager, M777Activity activity,
                          NetworkThread task, String verifier, ShopJavascriptInterface.DebitParams params, ProgressDialog progressDialog) {
        this.manager = manager;
        this.activity = activity;
        this.task = task;
        this.verifier = verifier;
        this.params = params;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onCancel() {
        activity.finishOnPause = true;

        progressDialog.dismiss();
        manager.processing = false;
    }

    @Override
    public final void onError(com.ralnevan.android.Error error) {
        activity.finishOnPause = true;

        Handler handler = new Handler(manager.context.getMainLooper());
        // Unlike onCancel, the progress dialog is not dismissed here; it is handed to
        // ShowPurchaseFailureRunnable together with code 99.
        handler.post(new ShowPurchaseFailureRunnable(manager, manager.context, task, params, progressDialog, "99"));
        new StringBuilder("error!! ").append(error.toJson());
        manager.processing = false;
    }

    @Override
    public final void onSuccess(Debit.Transaction transaction) {
        activity.finishOnPause = true;

        // successful case
        manager.sendDebitRequest(task, verifier, params, progressDialog);
    }
}
