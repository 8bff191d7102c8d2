/*
 * Cancel listener tied to a ShowCalcConfirmDialogRunnable. Cancelling sets pendingRequest on the
 * fragment reached through that runnable's callback.
 */
package jp.co.galvavik.m777;

import android.content.DialogInterface;

/**
 * <p> キャンセル時に、保留フラグを立てるためのキャンセルリスナー。</p>
 *
 */
final class ShowDialogCancelListener implements DialogInterface.OnCancelListener {

    final ShowCalcConfirmDialogRunnable runnable;

    /**
     * コンストラクタ。
     * @param runnable もとになったRunnable
     */
    ShowDialogCancelListener(ShowCalcConfirmDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        runnable.callback.fragment.pendingRequest = true;
    }

}
