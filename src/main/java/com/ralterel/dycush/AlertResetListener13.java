/*
 * On a click, this handler resets the static canvas.alertDialogCnt to 0 and changes nothing else,
 * regardless of which dialog or button fired.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class AlertResetListener13 implements DialogInterface.OnClickListener {
    final AlertDialogRunnable dialogRunnable;

    AlertResetListener13(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        canvas.alertDialogCnt = 0;
    }
}
