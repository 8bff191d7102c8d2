/*
 * Starts a dollar trade when allowed. It returns early unless the game state is ready and no
 * request is in flight. Otherwise it marks the requester busy, then sends the request at once when
 * auto-buy is on, or shows the dollar trade dialog when it is off.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.state.GameStateManager;
import jp.co.galvavik.m777.dialog.DollarTradeDialog;

/**
 * 条件に応じてリクエスト送信またはダイアログ表示を行うRunnable。
 *
 */
final class ShowDialogIfNeededRunnable implements Runnable {
    final ParlorBaseAccessor accessor;

    ShowDialogIfNeededRunnable(ParlorBaseAccessor accessor) {
        this.accessor = accessor;
    }

    @Override
    public void run() {
        if (!GameStateManager.getInstance().isReady() || this.accessor.requester
                .requesting.get()) {
            return;
        }
        // Busy is set before either branch, so a second run returns early even while the dialog is
        // still open.
        this.accessor.requester.setRequesting(true);
        if (this.accessor.pushPreference.autoBuy) {
            this.accessor.requester.sendRequest();
        } else {
            BaseGameFragment fragment = this.accessor.screen;
            DollarTradeDialog dialog = DollarTradeDialog.create(fragment,
                    fragment.userState,
                    fragment.playerState);
            dialog.show(fragment.
                    getActivity().getSupportFragmentManager(), "dialog");
        }
    }
}
