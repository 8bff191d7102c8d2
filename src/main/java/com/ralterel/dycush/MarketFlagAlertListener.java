/*
 * Click handler that sets the static canvas.fgLMarket flag to 1 and then sets alertDialogCnt to
 * 13, whichever button was pressed.
 */
package com.ralterel.dycush;

import android.content.DialogInterface;

final class MarketFlagAlertListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable dialogRunnable;

    MarketFlagAlertListener(AlertDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        canvas.fgLMarket = 1;
        canvas.alertDialogCnt = 13;
    }
}
