/*
 * On any click of its dialog button, this handler writes 13 into the shared static
 * canvas.alertDialogCnt.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class AlertCode13Listener2 implements DialogInterface.OnClickListener {
	final AlertDialogRunnable dialogRunnable;

	AlertCode13Listener2(AlertDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		canvas.alertDialogCnt = 13;
	}
}
