/*
 * Click handler whose only effect is to reset the static canvas.alertDialogCnt to 0, whichever
 * button is passed.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class AlertResetListener11 implements DialogInterface.OnClickListener {
	final AlertDialogRunnable dialogRunnable;

	AlertResetListener11(AlertDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		canvas.alertDialogCnt = 0;
	}
}
