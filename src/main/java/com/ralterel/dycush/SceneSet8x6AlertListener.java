/*
 * Click handler that first switches via canvas.setScene(8, 6), then resets the static
 * alertDialogCnt to 0.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class SceneSet8x6AlertListener implements DialogInterface.OnClickListener {
	final AlertDialogRunnable dialogRunnable;

	SceneSet8x6AlertListener(AlertDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		canvas.setScene(8, 6);
		canvas.alertDialogCnt = 0;
	}
}
