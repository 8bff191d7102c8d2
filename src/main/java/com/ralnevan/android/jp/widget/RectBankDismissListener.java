/*
 * Refetches the button's balance when the bank UI opened by RectBankClickListener is dismissed.
 */
package com.ralnevan.android.jp.widget;

import com.ralnevan.android.social.common.Service;

class RectBankDismissListener implements Service.OnDialogComplete {
    final RectBankClickListener listener;

    RectBankDismissListener(RectBankClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        listener.button.update();
    }
}
