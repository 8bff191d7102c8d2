/*
 * Dialog click handler that writes 0 to the shared static canvas.alertDialogCnt; the dialog and
 * the button index it receives are not read.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class AlertResetListener8 implements DialogInterface.OnClickListener {
    final AlertDialogRunnable dialogRunnable;

    AlertResetListener8(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        canvas.alertDialogCnt = 0;
    }
}
