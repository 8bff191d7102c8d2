/*
 * Runnable that sets up the existing static canvas.progressDialogSpinner with the given message,
 * makes it non-cancelable and gives it a key-swallowing listener before showing it. The spinner
 * must already be created.
 */
package com.ralterel.dycush;

import android.graphics.drawable.ColorDrawable;

final class ProgressSpinnerRunnable implements Runnable {
	final String message;

	ProgressSpinnerRunnable(String message) {
		this.message = message;
	}

	@Override
	public final void run() {
		canvas.progressDialogSpinner.setProgressStyle(0);
		// Color 0 is fully transparent, so only the spinner and message are drawn.
		canvas.progressDialogSpinner.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		canvas.progressDialogSpinner.setMessage(message);
		canvas.progressDialogSpinner.setCancelable(false);
		canvas.progressDialogSpinner.setOnKeyListener(new SpinnerKeyListener(this));
		canvas.progressDialogSpinner.show();
	}
}
