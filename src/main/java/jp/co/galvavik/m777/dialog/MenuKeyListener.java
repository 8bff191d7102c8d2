/*
 * Closes the menu when the menu key is pressed, consuming that key-down, and returns every other
 * key unconsumed. Because it dismisses rather than cancels, MenuCancelListener does not run and no
 * earlier level reopens.
 */
package jp.co.galvavik.m777.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Listener implementation for on-screen menu.
 */
final class MenuKeyListener implements DialogInterface.OnKeyListener {
	final MenuDialogFragment menu;
	MenuKeyListener(final MenuDialogFragment menu) {
		this.menu = menu;
	}
	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode,
			final KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			menu.dismiss();
			return true;
		}
		return false;
	}
}
