/*
 * Click handler that first switches via canvas.setScene(32, 23), then resets the static
 * alertDialogCnt to 0.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class SceneSet32x23AlertListener implements DialogInterface.OnClickListener {
	final AlertDialogRunnable dialogRunnable;

	SceneSet32x23AlertListener(AlertDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		canvas.setScene(32, 23);
		canvas.alertDialogCnt = 0;
	}
}
