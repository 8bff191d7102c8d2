package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.TaskCallback;

/**
 * <p> UIスレッドに計算確認ダイアログの表示を依頼するコールバック。</p>
 *
 */
final class ShowDialogCallback implements TaskCallback {

    final BaseGameFragment fragment;

    /**
     * コンストラクタ。
     * @param fragment 対象のFragment
     */
    ShowDialogCallback(BaseGameFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Only posts to uiHandler, so the dialog appears later on that thread.
     */
    @Override
    public final void execute() {
        BaseGameFragment.uiHandler.post(new ShowCalcConfirmDialogRunnable(this));
    }
}
