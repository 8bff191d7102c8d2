/*
 * Reacts to a choice in a dialog. Choice 0 suspends the game and asks the activity's controller
 * for a reset, whose result later leads to the item shop. Other values may reopen the calc
 * confirmation dialog or set the fragment's pending-request flag. Every choice is reported as
 * handled.
 */
package jp.co.galvavik.m777;

import android.os.Handler;

import jp.co.galvavik.m777.dialog2.ActionHandler;
import jp.co.galvavik.m777.dialog.CalcConfirmDialog;
import jp.co.galvavik.m777.dialog.DefaultDialogFragment;

/**
 * ダイアログ結果を受け付けるリスナー。
 *
 *
 */
final class DialogResultHandler extends ActionHandler {

    final BaseGameFragment fragment;

    /**
     * コンストラクタ。
     * @param fragment 同期するFragment
     */
    DialogResultHandler(BaseGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handle(DefaultDialogFragment dialog, int which) {
        if (which == 0) {
            fragment.suspendGame();
            // The Handler is created on the thread that called handle, so the restart runnable
            // that the reset callback posts later runs back on this thread.
            Handler handler = new Handler();
            StartActivity startActivity = (StartActivity) fragment.getActivity();
            startActivity.controller.requestReset(
                    new RestartAfterResultCallback(this, handler));
        }
        // These are separate ifs rather than else-ifs, so a single value could take more than one
        // branch.
        if (isTypeOne(which)) {
            CalcConfirmDialog.newInstance(fragment, true)
                    .show(fragment.getActivity().getSupportFragmentManager(), "dialog");
        }
        if (isTypeTwo(which)) {
            fragment.pendingRequest = true;
        }
        return true;
    }
}
