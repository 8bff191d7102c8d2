/*
 * Shows the cancel-confirm dialog for the fragment under the tag "dialog". Unlike
 * ShowAdDialogRunnable, it attaches no cancel listener.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.CancelConfirmDialog;

/**
 * <p> キャンセル確認ダイアログを直接表示するためのRunnable。</p>
 *
 */
final class ShowAdDialogDirectRunnable implements Runnable {

    final BaseGameFragment fragment;

    /**
     * コンストラクタ。
     * @param fragment もとになったFragment
     */
    ShowAdDialogDirectRunnable(BaseGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        CancelConfirmDialog cancelDialog = CancelConfirmDialog.create(fragment);
        cancelDialog.show(fragment.getActivity().getSupportFragmentManager(), "dialog");
    }
}
