/*
 * Handles a failed close-transaction request queued by DebitManager.sendDebitRequest. It hides the
 * progress dialog, finishes the network thread, releases the processing flag and posts a code-99
 * purchase failure dialog to the main looper.
 */
package jp.co.galvavik.m777.shop;

import android.app.ProgressDialog;
import android.os.Handler;

import jp.co.galvavik.m777.client.ErrorListener;
import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.b.ServerResponse;

final class DebitErrorHandler implements ErrorListener {
    final DebitManager manager;
    final ProgressDialog dialog;
    final NetworkThread task;
    final ShopJavascriptInterface.DebitParams params;
    
    DebitErrorHandler(DebitManager manager, ProgressDialog dialog, NetworkThread task, ShopJavascriptInterface.DebitParams params) {
        this.manager = manager;
        this.dialog = dialog;
        this.task = task;
        this.params = params;
    }
    
    @Override
    public final void onError(ServerResponse response, int status) {
    	new StringBuilder("error: ").append(response.getMessage());
        // Cleanup runs before the failure dialog is posted, so processing is already false when
        // the user sees the dialog.
        dialog.dismiss();
        task.finish();
        manager.processing = false;
        
        Handler handler = new Handler(manager.context.getMainLooper());
        handler.post(new ShowPurchaseFailureRunnable(manager, manager.context, task, params, dialog, "99"));
    }
}
