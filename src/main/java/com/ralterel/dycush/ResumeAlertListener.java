/*
 * Click handler that sets alertDialogCnt to 0 and fCoSubPause to eCosubFlg_Resume. It restarts
 * timeStart from currentSystemTimer, then resets touch input and fgButtonPressed.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class ResumeAlertListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable dialogRunnable;

    ResumeAlertListener(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        canvas.alertDialogCnt = 0;
        canvas.fCoSubPause = canvas.eCosubFlg_Resume;
        canvas.timeStart = canvas.currentSystemTimer();
        canvas.initTouchEvent();
        canvas.fgButtonPressed = 0;
    }
}
