/*
 * Click handler that stops and releases media playback before calling setScene(8, 6). It then
 * zeroes alertDialogCnt and resets touch input and the fgButtonPressed flag.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class ReturnToTitleAlertListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable dialogRunnable;

    ReturnToTitleAlertListener(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        canvas.stopAndReleaseMediaPlayer();
        canvas.setScene(8, 6);
        canvas.alertDialogCnt = 0;
        canvas.initTouchEvent();
        canvas.fgButtonPressed = 0;
    }
}
