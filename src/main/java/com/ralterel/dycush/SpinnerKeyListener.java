/*
 * Key listener for the progress spinner that returns true for every key, consuming all key events,
 * Back included, before the dialog sees them.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SpinnerKeyListener implements DialogInterface.OnKeyListener {
	final ProgressSpinnerRunnable spinnerRunnable;

	SpinnerKeyListener(ProgressSpinnerRunnable spinnerRunnable) {
		this.spinnerRunnable = spinnerRunnable;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
