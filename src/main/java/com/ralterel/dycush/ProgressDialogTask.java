/*
 * Configures the shared static canvas.progressDialog as a horizontal bar running from 0 to 12 with
 * the given title and message, then shows it. Users cannot cancel it or dismiss it with keys.
 */
package com.ralterel.dycush;

import android.app.ProgressDialog;

final class ProgressDialogTask implements Runnable {

	final String title;
	final String message;
	final int max;
	
	ProgressDialogTask(String title, String message) {
		super();
		
		this.title = title;
		this.message = message;
		// Fixed at 12 for every instance, whatever title or message is passed in.
		this.max = 12;
	}

	@Override
	public final void run() {
		canvas.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		
		canvas.progressDialog.setTitle(title);
		canvas.progressDialog.setMessage(message);
		canvas.progressDialog.setCancelable(false);
		
		canvas.progressDialog.setMax(max);
		canvas.progressDialog.setProgress(0);

		// Installs a listener that consumes all key events.
		canvas.progressDialog.setOnKeyListener(new CancelKeyListener(ProgressDialogTask.this));
		
		canvas.progressDialog.show();
	};
}
