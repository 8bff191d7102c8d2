/*
 * Dialog click handler whose only effect is to set the static canvas.alertDialogCnt to 13; the
 * dialog and button index are not read.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class AlertCode13Listener3 implements DialogInterface.OnClickListener {
    final AlertDialogRunnable dialogRunnable;

    AlertCode13Listener3(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        canvas.alertDialogCnt = 13;
    }
}
