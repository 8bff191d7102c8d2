/*
 * Runs on the UI thread after ShowAdDialogCallback posts it. It shows the cancel-confirm dialog
 * with a cancel listener that sets the fragment's pendingRequest flag.
 */
package jp.co.galvavik.m777;

import android.support.v4.app.FragmentManager;

import jp.co.galvavik.m777.dialog.CancelConfirmDialog;

/**
 * <p> キャンセル確認ダイアログを表示するためのRunnable。</p>
 *
 */
final class ShowAdDialogRunnable implements Runnable {

    final ShowAdDialogCallback callback;

    /**
     * コンストラクタ。
     * @param callback もとになったコールバック
     */
    ShowAdDialogRunnable(ShowAdDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        android.support.v4.app.FragmentManager fragmentManager =
                callback.fragment.getActivity().getSupportFragmentManager();
        CancelConfirmDialog cancelDialog = CancelConfirmDialog.create(callback.fragment);
        // The listener is assigned before show, so it is in place before the dialog can be
        // cancelled.
        cancelDialog.cancelListener = new ShowAdDialogCancelListener(this);
        cancelDialog.show(fragmentManager, "dialog");
    }
}
