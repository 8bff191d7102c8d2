/*
 * Cancel listener for the cancel-confirm dialog opened by ShowAdDialogRunnable. Cancelling sets
 * the fragment's pendingRequest flag, reaching the fragment through the runnable and its callback.
 */
package jp.co.galvavik.m777;

import android.content.DialogInterface;

/**
 * <p> キャンセル時に、保留フラグを立てるためのキャンセルリスナー。</p>
 *
 */
final class ShowAdDialogCancelListener implements DialogInterface.OnCancelListener {

    final ShowAdDialogRunnable runnable;

    /**
     * コンストラクタ。
     * @param runnable もとになったRunnable
     */
    ShowAdDialogCancelListener(ShowAdDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        runnable.callback.fragment.pendingRequest = true;
    }

}
