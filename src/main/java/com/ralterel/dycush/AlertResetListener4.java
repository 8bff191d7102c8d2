/*
 * Any click on this dialog button sets the static canvas.alertDialogCnt back to 0; no other state
 * changes.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class AlertResetListener4 implements DialogInterface.OnClickListener {
	final AlertDialogRunnable dialogRunnable;

	AlertResetListener4(AlertDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		canvas.alertDialogCnt = 0;
	}
}
