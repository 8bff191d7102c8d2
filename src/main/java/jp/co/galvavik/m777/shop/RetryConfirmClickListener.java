/*
 * Completion-dialog button handler. It dismisses the runnable's progress dialog and then, only if
 * the owner has a callback, reports the runnable's requestId and the owner's description.
 */
package jp.co.galvavik.m777.shop;

import android.content.DialogInterface;

final class RetryConfirmClickListener implements DialogInterface.OnClickListener {
    final ShowRetryConfirmRunnable owner;

    RetryConfirmClickListener(ShowRetryConfirmRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.progressDialog.dismiss();
        if (this.owner.owner.callback != null) {
            this.owner.owner.callback.onTransactionComplete(this.owner.requestId, this.owner.owner.description);
        }
    }
}
