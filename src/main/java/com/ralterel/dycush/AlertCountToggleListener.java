/*
 * Click handler that advances canvas.alertDialogCnt from its current value: 5 becomes 9, and any
 * other value, for example 7, becomes 10.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class AlertCountToggleListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable dialogRunnable;

    AlertCountToggleListener(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        canvas.alertDialogCnt = canvas.alertDialogCnt == 5 ? 9 : 10;
    }
}
