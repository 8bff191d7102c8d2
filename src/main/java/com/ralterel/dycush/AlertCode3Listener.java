/*
 * Click handler for a dialog button that stores 3 in the static canvas.alertDialogCnt, whichever
 * button index arrives.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class AlertCode3Listener implements DialogInterface.OnClickListener {
	final AlertDialogRunnable dialogRunnable;

	AlertCode3Listener(AlertDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		canvas.alertDialogCnt = 3;
	}
}
