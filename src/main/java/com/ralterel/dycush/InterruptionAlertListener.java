/*
 * Click handler whose result depends on alertDialogCnt. At 5, it only sets the count to 13 and
 * keeps the interruption data. At any other value, it zeroes Interruption_saveChk, deletes that
 * data and sets the count to 3.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class InterruptionAlertListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable dialogRunnable;

    InterruptionAlertListener(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (canvas.alertDialogCnt == 5) {
            canvas.alertDialogCnt = 13;
            return;
        }
        canvas.Interruption_saveChk = 0;
        canvas.delInterruptionData();
        canvas.alertDialogCnt = 3;
    }
}
