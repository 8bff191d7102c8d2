/*
 * Clears the fragment's pendingRequest flag, then shows the calc confirmation dialog, built with
 * the false option, under the tag "dialog".
 */
package jp.co.galvavik.m777;

import android.support.v4.app.FragmentManager;

import jp.co.galvavik.m777.dialog.CalcConfirmDialog;

/**
 * <p> 計算確認ダイアログを表示するためのRunnable。</p>
 *
 */
final class ShowCalcConfirmDialogRunnable implements Runnable {

    final ShowDialogCallback callback;

    /**
     * コンストラクタ。
     * @param callback もとになったコールバック
     */
    ShowCalcConfirmDialogRunnable(ShowDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The flag is cleared before the dialog is shown, so the dialog starts with no request
        // marked pending.
        callback.fragment.pendingRequest = false;
        android.support.v4.app.FragmentManager fragmentManager =
                callback.fragment.getActivity().getSupportFragmentManager();
        CalcConfirmDialog calcDialog = CalcConfirmDialog.newInstance(callback.fragment, false);
        new ShowDialogCancelListener(this);
        CalcConfirmDialog.noop();
        calcDialog.show(fragmentManager, "dialog");
    }
}
