/*
 * Shows a storage error dialog under the tag error_dialog, through the activity of the accessor's
 * screen. That screen must be attached to an activity when this runs.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.StorageErrorDialog;

/**
 * エラーダイアログを表示するRunnable。
 *
 */
final class ShowErrorDialogForAccessorRunnable implements Runnable {
    final ParlorBaseAccessor accessor;

    /**
     * コンストラクタ。
     * @param accessor 表示先の画面を持つ Accessor
     */
    ShowErrorDialogForAccessorRunnable(ParlorBaseAccessor accessor) {
        this.accessor = accessor;
    }

    @Override
    public void run() {
        StorageErrorDialog dialog = StorageErrorDialog.create();
        dialog.show(accessor.screen.getActivity().
                getSupportFragmentManager(), "error_dialog");
    }

}
