/*
 * Handles key events for a dialog and consumes all of them. When the Back key is released, it sets
 * the shared static canvas.alertDialogEvent to 0.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class AlertBackKeyListener implements DialogInterface.OnKeyListener {
    final AlertDialogRunnable dialogRunnable;

    AlertBackKeyListener(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only on ACTION_UP, so Back clears alertDialogEvent once per press, not on
        // key down.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: {
                    canvas.alertDialogEvent = 0;
                    return true;
                }
            }
        }
        // Returning true for Back's key-down and for every other key stops the dialog from
        // handling them itself.
        return true;
    }
}
