/*
 * Forwards a player-inviter dialog's dismissal to the Service.OnPlayerInviterComplete registered
 * in CallbackRegistry under that dialog's view id as a string. It then pops the entry so the
 * callback fires once; when no callback is registered, it only logs an error.
 */
package com.ralnevan.android.ui;

import android.content.DialogInterface;

import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.Logger;

class PlayerInviterDismissListener implements DialogInterface.OnDismissListener {
    final PlayerInviterDialog dialog;
    PlayerInviterDismissListener(PlayerInviterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Logger.debug("PlayerInviterDialog", "WebView dialog onDismiss");
        // The view id is read from the dialog at dismiss time, not at construction.
        Service.OnPlayerInviterComplete listener =
                (Service.OnPlayerInviterComplete) CallbackRegistry.getInstance().get(Integer.toString(dialog.getViewId()));
        if (listener != null) {
            listener.onDismiss();
            CallbackRegistry.getInstance().pop(Integer.toString(dialog.getViewId()));
        } else {
            Logger.error("PlayerInviterDialog", "Invalid callback!");
        }
    }
}
