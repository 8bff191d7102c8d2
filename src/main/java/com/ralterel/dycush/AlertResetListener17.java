/*
 * Dialog click handler that writes 0 to the shared static canvas.alertDialogCnt and leaves all
 * other state alone.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class AlertResetListener17 implements DialogInterface.OnClickListener {
	final AlertDialogRunnable dialogRunnable;

	AlertResetListener17(AlertDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		canvas.alertDialogCnt = 0;
	}
}
