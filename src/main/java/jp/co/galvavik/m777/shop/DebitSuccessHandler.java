/*
 * Interprets the close-transaction reply and picks the dialog to show. The first response string
 * is parsed as a JSON array whose second element holds response_code and, when present,
 * mobadollar. The code is mapped to a CloseTransactionCode, and each outcome posts a different
 * runnable to the main looper. Any exception falls back to a code-99 failure dialog, and
 * processing is cleared afterwards on both the normal and the exception path.
 */
package jp.co.galvavik.m777.shop;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.transaction.CloseTransactionCode;
import jp.co.galvavik.m777.transaction.TransactionResult;

final class DebitSuccessHandler implements StringListListener {
    final DebitManager manager;
    final NetworkThread task;
    final ShopJavascriptInterface.DebitParams params;
    final ProgressDialog dialog;
    final String verifier;

    DebitSuccessHandler(DebitManager manager, NetworkThread task,
                        ShopJavascriptInterface.DebitParams params, ProgressDialog dialog, String verifier) {
        this.manager = manager;
        this.task = task;
        this.params = params;
        this.dialog = dialog;
        this.verifier = verifier;
    }

    @Override
    public final void onStringsReceived(List<String> results) {
        new StringBuilder("success!!").append(results.toString());

        try {
            // Expected shape, as MockServerTask builds it: ['00', {'mobadollar':...,
            // 'response_code':...}]. An empty list, a missing index or a missing response_code
            // throws and lands in the catch.
            final JSONArray json = new JSONArray(results.get(0));
            final JSONObject jsonobj = json.getJSONObject(1);

            final long mobadollar;
            // mobadollar取得
            if (jsonobj.has("mobadollar")) {
            	mobadollar = jsonobj.getLong("mobadollar");
            } else {
            	// -1 marks a reply without mobadollar.
            	mobadollar = -1;
            }                
            final String responseCode = jsonobj.getString("response_code");

            CloseTransactionCode status = CloseTransactionCode.fromStringCode(responseCode);
            final TransactionResult result;
            // An OK code without mobadollar is downgraded to UNKNOWN_ERROR, so OK only survives
            // when an amount is present. For example, a reply holding only an OK response_code
            // falls through to the final else branch.
            if(status == CloseTransactionCode.OK && !jsonobj.has("mobadollar")) {
            	result = new TransactionResult(mobadollar, CloseTransactionCode.UNKNOWN_ERROR);
            } else {
            	result = new TransactionResult(mobadollar, status);
            }

            final CloseTransactionCode errorCode = result.status;
            // The failure dialogs receive displayCode as their code, while unexpected failures use
            // 99 instead.
            final String displayCode = errorCode.displayCode;

            if (errorCode == CloseTransactionCode.OK) {
                // 成功
                final long time = result.time;
                // result.time comes from TransactionResult. A value of -1 shows the failure dialog
                // with 99; any other value goes to ShowRetryConfirmRunnable.
                if (time == -1) {
                    // mobadollarが取得できなかった場合
                    Handler handler = new Handler(manager.context.getMainLooper());
                    handler.post(new ShowPurchaseFailureRunnable(manager, manager.context, task, params, dialog, "99"));
                } else {
                    Handler handler = new Handler(manager.context.getMainLooper());
                    handler.post(new ShowRetryConfirmRunnable(manager, dialog, time, task, params));
                }
                
            } else if (errorCode == CloseTransactionCode.INVALID_TRANSACTION_ID) {
                Handler handler = new Handler(manager.context.getMainLooper());
                // An invalid transaction id gets the retry variant of the failure dialog.
                handler.post(new ShowPurchaseFailureRetryRunnable(manager, manager.context, task, params, dialog, displayCode));
                
            } else if (errorCode == CloseTransactionCode.RACE_CONDITION) {
                Handler handler = new Handler(manager.context.getMainLooper());
                handler.post(new ShowPurchaseFailureRunnable(manager, manager.context, task, params, dialog, displayCode));

            } else if (errorCode == CloseTransactionCode.RALNEVAN_SERVER_ERROR) {
                Handler handler = new Handler(manager.context.getMainLooper());
                // Only the server-error branch passes the verifier on, to
                // ShowPurchaseFailureDialogRunnable.
                handler.post(new ShowPurchaseFailureDialogRunnable(manager, manager.context, task, params, dialog, displayCode, verifier));
                
            } else {
                // M7_SERVER_ERROR, REQUIRE_CANCEL, EXPIRE_ACCESS_TOKEN などその他のエラー
                Handler handler = new Handler(manager.context.getMainLooper());
                handler.post(new ShowPurchaseFailureRunnable(manager, manager.context, task, params, dialog, displayCode));
            }
        } catch (Exception ex) {
            Handler handler = new Handler(manager.context.getMainLooper());
            handler.post(new ShowPurchaseFailureRunnable(manager, manager.context, task, params, dialog, "99"));
        }
        // Runs after both try and catch and releases the purchase lock, even though the dialogs
        // are only posted and may not be showing yet.
        manager.processing = false;
    }
}
