/*
 * Dialog click handler that resets the shared static canvas.alertDialogCnt to 0, ignoring which
 * dialog and button were clicked.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class AlertResetListener14 implements DialogInterface.OnClickListener {
	final AlertDialogRunnable dialogRunnable;

	AlertResetListener14(AlertDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		canvas.alertDialogCnt = 0;
	}
}
