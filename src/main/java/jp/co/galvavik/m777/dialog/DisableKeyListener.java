/*
 * Key listener installed when the arguments set the key-disable flag; it returns false for every
 * key, so the dialog's default key handling proceeds.
 */
package jp.co.galvavik.m777.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DisableKeyListener implements DialogInterface.OnKeyListener {
	final DefaultDialogFragment fragment;
	DisableKeyListener(final DefaultDialogFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode,
			final KeyEvent event) {
		return false;
	}
}
