/*
 * Click handler that sets alertDialogCnt to 3, then zeroes Interruption_saveChk and calls
 * delInterruptionData. Unlike InterruptionAlertListener, it does not first check the current
 * count.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class InterruptionClearAlertListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable dialogRunnable;

    InterruptionClearAlertListener(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        canvas.alertDialogCnt = 3;
        canvas.Interruption_saveChk = 0;
        canvas.delInterruptionData();
    }
}
