/*
 * Click handler that sets fgOtameshi to 1, calls setScene(8, 36) and clears alertDialogCnt. Unlike
 * TrialEndAlertListener, it makes no native call.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class TrialStartAlertListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable dialogRunnable;

    TrialStartAlertListener(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        canvas.fgOtameshi = 1;
        canvas.setScene(8, 36);
        canvas.alertDialogCnt = 0;
    }
}
