/*
 * Receives the result of a balance fetch started by JPBalanceButton.update. Errors are only
 * logged, so the button keeps whatever it last drew; success redraws the button with the fetched
 * number.
 */
package com.ralnevan.android.jp.widget;

import com.ralnevan.android.jp.BalanceFactory;
import com.ralnevan.android.utils.Logger;

class BalanceCallback implements BalanceFactory.OnGetBalanceComplete {
    final JPBalanceButton button;

    BalanceCallback(JPBalanceButton button) {
        this.button = button;
    }

    @Override
    public void onError(com.ralnevan.android.Error error) {
        Logger.error("JPBalanceButton", "getBalance error:" + error.toString());
    }

    @Override
    public void onSuccess(BalanceFactory.Balance balanceInfo) {
        Logger.debug("JPBalanceButton",
                "getBalance is successed! balance=" + balanceInfo.balance + ", limitation="
                        + balanceInfo.limitation + ", state=" + balanceInfo.state);

        // Only the balance number is drawn; limitation and state are only logged.
        button.render((Integer.toString(balanceInfo.balance)));
    }
}
