/*
 * Click handler that discards the interruption data, resets touch input and fgButtonPressed, and
 * calls setScene(8, 4). Only after these steps does it set alertDialogCnt to 0.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class InterruptionResetAlertListener implements DialogInterface.OnClickListener {
	final AlertDialogRunnable dialogRunnable;

	InterruptionResetAlertListener(AlertDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		canvas.Interruption_saveChk = 0;
		canvas.delInterruptionData();
		canvas.initTouchEvent();
		canvas.fgButtonPressed = 0;
		canvas.setScene(8, 4);
		canvas.alertDialogCnt = 0;
	}
}
