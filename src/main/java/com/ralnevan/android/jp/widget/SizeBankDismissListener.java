/*
 * Refetches the button's balance when the bank UI opened by SizeBankClickListener is dismissed.
 */
package com.ralnevan.android.jp.widget;

import com.ralnevan.android.social.common.Service;

class SizeBankDismissListener implements Service.OnDialogComplete {
    final SizeBankClickListener listener;

    SizeBankDismissListener(SizeBankClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        listener.button.update();
    }
}
