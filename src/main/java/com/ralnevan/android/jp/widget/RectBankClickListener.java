/*
 * Opens the bank UI on tap for a button set up by initialize(Rect); closing the UI refetches the
 * balance.
 */
package com.ralnevan.android.jp.widget;

import android.view.View;

import com.ralnevan.android.social.common.Service;

class RectBankClickListener implements View.OnClickListener {
    final JPBalanceButton button;

    RectBankClickListener(JPBalanceButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        Service.showBankUi(new RectBankDismissListener(this));
    }
}
