/*
 * Click handler that sets alertDialogCnt to 14. When fgOtameshi equals 1, it first also sets
 * fgDlgToPotal to true.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class PotalAlertListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable dialogRunnable;

    PotalAlertListener(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (canvas.fgOtameshi == 1) {
            canvas.fgDlgToPotal = true;
        }
        canvas.alertDialogCnt = 14;
    }
}
