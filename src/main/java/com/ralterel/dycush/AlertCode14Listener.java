/*
 * Click handler for a dialog button that stores 14 in the static canvas.alertDialogCnt, whichever
 * button index arrives.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class AlertCode14Listener implements DialogInterface.OnClickListener {
	final AlertDialogRunnable dialogRunnable;

	AlertCode14Listener(AlertDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		canvas.alertDialogCnt = 14;
	}
}
