/*
 * Click handler that calls canvas.setScene(8, 6) and then sets alertDialogCnt to 0; the dialog and
 * button index are not read.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class SceneSet8x6AlertListener2 implements DialogInterface.OnClickListener {
    final AlertDialogRunnable dialogRunnable;

    SceneSet8x6AlertListener2(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        canvas.setScene(8, 6);
        canvas.alertDialogCnt = 0;
    }
}
