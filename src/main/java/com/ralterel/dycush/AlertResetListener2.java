/*
 * On a click, this handler resets the static canvas.alertDialogCnt to 0 and changes nothing else
 * in canvas.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class AlertResetListener2 implements DialogInterface.OnClickListener {
	final AlertDialogRunnable dialogRunnable;

	AlertResetListener2(AlertDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		canvas.alertDialogCnt = 0;
	}
}
