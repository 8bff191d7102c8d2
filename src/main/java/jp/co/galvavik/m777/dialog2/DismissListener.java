/*
 * Clears DebugInfo's shown flag when the debug dialog is dismissed, which stops text refreshes and
 * lets the next fling reopen it.
 */
package jp.co.galvavik.m777.dialog2;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    DismissListener() {
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        DebugInfo.clearInfoShown();
    }
}
