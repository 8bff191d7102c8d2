/*
 * Runnable that dismisses whichever of the two static progress dialogs on canvas exist, skipping
 * any that are null.
 */
package com.ralterel.dycush;

final class ProgressDismissRunnable implements Runnable {
	ProgressDismissRunnable() {
	}

	@Override
	public final void run() {
		if (canvas.progressDialog != null) {
			canvas.progressDialog.dismiss();
		}
		if (canvas.progressDialogSpinner != null) {
			canvas.progressDialogSpinner.dismiss();
		}
	}
}
