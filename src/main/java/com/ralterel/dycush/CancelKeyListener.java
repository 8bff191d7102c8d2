package com.ralterel.dycush;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Consumes every key so the progress dialog cannot be dismissed by the user.
final class CancelKeyListener implements DialogInterface.OnKeyListener {

	final ProgressDialogTask owner;
	
	CancelKeyListener(ProgressDialogTask owner) {
		super();
		
		this.owner = owner;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// True marks every key as handled, so none reaches the dialog.
		return (true);
	}
}
