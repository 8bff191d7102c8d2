/*
 * Shows the internal error dialog under the tag error_dialog, through the fragment's activity. The
 * fragment must still be attached when this runs.
 */
package jp.co.galvavik.m777;

/**
 * 内部エラーダイアログを表示する。
 *
 */
final class ShowErrorDialogRunnable implements Runnable {
    final BaseGameFragment fragment;

    /**
     * コンストラクタ。
     * @param fragment ダイアログを表示するFragment
     */
    ShowErrorDialogRunnable(BaseGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        jp.co.galvavik.m777.dialog.InternalErrorDialog
                .create().show(this.fragment.getActivity().getSupportFragmentManager(), "error_dialog");
    }
}
