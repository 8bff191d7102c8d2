/*
 * Click handler that clears fgOtameshi and passes false to NanaJniBridge.JNI_SetTrialFlg, so the
 * native side gets the same state. It then calls setScene(8, 34) and sets alertDialogCnt to 0.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

import jp.obdelor.nanatreasure.jni.NanaJniBridge;

final class TrialEndAlertListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable dialogRunnable;

    TrialEndAlertListener(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        canvas.fgOtameshi = 0;
        NanaJniBridge.JNI_SetTrialFlg(false);
        canvas.setScene(8, 34);
        canvas.alertDialogCnt = 0;
    }
}
