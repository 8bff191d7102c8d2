/*
 * Click handler that calls canvas.setScene(32, 24) and then sets alertDialogCnt to 0; the dialog
 * and button index are not read.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class SceneSet32x24AlertListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable dialogRunnable;

    SceneSet32x24AlertListener(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        canvas.setScene(32, 24);
        canvas.alertDialogCnt = 0;
    }
}
