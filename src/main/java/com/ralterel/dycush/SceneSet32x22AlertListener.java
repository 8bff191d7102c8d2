/*
 * Click handler that calls canvas.setScene(32, 22) and then sets alertDialogCnt to 0; the dialog
 * and button index are not read.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class SceneSet32x22AlertListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable dialogRunnable;

    SceneSet32x22AlertListener(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        canvas.setScene(32, 22);
        canvas.alertDialogCnt = 0;
    }
}
