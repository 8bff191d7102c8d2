/*
 * Routes button presses from the loading dialogs by the identifier stored in the dialog's
 * arguments. Depending on the identifier and button, it starts a resource move, marks the status,
 * switches to inner storage, advances the loading steps or exits the game. Every branch returns
 * false.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.preference.CounterStore;
import jp.co.galvavik.m777.dialog2.ActionHandler;
import jp.co.galvavik.m777.dialog.DefaultDialogFragment;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.StorageUtil;

// ロード中に表示するダイアログのボタン処理
final class ResourceMoveDialogCallback extends ActionHandler {
    final LoadingFragment fragment;

    ResourceMoveDialogCallback(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public boolean handle(final DefaultDialogFragment dialog, final int which) {
        int key = dialog.getArguments().getInt("dialog_identifier_key");
        // Button index 0 counts as ok, and the other two flags come from the base handler's type
        // checks.
        boolean ok = (which == 0);
        boolean two = isTypeTwo(which);
        boolean one = isTypeOne(which);
        new StringBuilder("call ResourceMoveDialogCallback. identifier:").append(key).append(", which:").append(which);
        switch (key) {
            // Identifier 1 starts a move on ok and advances on type one. On type two it sets bit
            // 0x1000 in the saved status, refreshes the storage status and then advances.
            case 1:
                if (ok) {
                    LoadingFragment.startResourceMove(fragment);
                }
                if (one) {
                    fragment.runNextStep();
                }
                if (two) {
                    int status = CounterStore.loadStatus(fragment.getActivity());
                    // OR keeps the existing bits; e.g. a saved status of 0x2 becomes 0x1002.
                    CounterStore.saveStatus(
                            fragment.getActivity(),
                            status | 0x1000);
                    StorageUtil.updateStatus(fragment.getActivity());
                    fragment.runNextStep();
                }
                return false;
            // Identifier 2 acts only on ok, by starting the move.
            case 2:
                if (ok) {
                    LoadingFragment.startResourceMove(fragment);
                    return false;
                }
                return false;
            // Identifier 3 shows the cancelled dialog on ok and calls startDownload on type two.
            case 3:
                if (ok) {
                    LoadingFragment.showDownloadCancelledDialog(fragment);
                }
                if (two) {
                    fragment.startDownload();
                }
                return false;
            // Identifier 81 switches to inner storage before continuing the step sequence, and
            // only on ok.
            case 81:
                if (ok) {
                    StorageUtil.useInnerStorage(fragment.getActivity());
                    fragment.runNextStep();
                }
                return false;
            // Identifiers 70, 80 and 99 exit the game on ok, and any unknown identifier does
            // nothing.
            case 70:
            case 80:
            case 99:
                if (ok) {
                    AppLauncher.exitGame();
                }
                return false;
            default:
                return false;
        }
    }
}
