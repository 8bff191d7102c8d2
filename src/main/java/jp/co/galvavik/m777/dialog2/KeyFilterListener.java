/*
 * Consumes search key presses on a dialog. All other keys return false and get the dialog's
 * default handling.
 */
package jp.co.galvavik.m777.dialog2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyFilterListener implements DialogInterface.OnKeyListener {
    final ThemedDialog dialog;

    KeyFilterListener(ThemedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
