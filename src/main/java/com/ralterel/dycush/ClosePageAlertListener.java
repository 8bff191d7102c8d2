/*
 * Click handler that closes the page being viewed, if any, then clears Interruption_saveChk and
 * deletes the interruption data. It then calls setScene(8, 34) and resets alertDialogCnt to 0.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class ClosePageAlertListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable dialogRunnable;

    ClosePageAlertListener(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A viewNowPage of -1 skips closePage, so the later cleanup steps still run when no page
        // is set.
        if (canvas.viewNowPage != -1) {
            canvas.closePage(canvas.viewNowPage);
        }
        canvas.Interruption_saveChk = 0;
        canvas.delInterruptionData();
        canvas.setScene(8, 34);
        canvas.alertDialogCnt = 0;
    }
}
