package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.TaskCallback;

/**
 * <p> UIスレッドにキャンセル確認ダイアログの表示を依頼するコールバック。</p>
 *
 */
final class ShowAdDialogCallback implements TaskCallback {

    final BaseGameFragment fragment;

    /**
     * コンストラクタ。
     * @param fragment 対象のFragment
     */
    ShowAdDialogCallback(BaseGameFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only posts to uiHandler, so the dialog appears later on that thread.
     */
    @Override
    public final void execute() {
        BaseGameFragment.uiHandler.post(new ShowAdDialogRunnable(this));
    }
}
