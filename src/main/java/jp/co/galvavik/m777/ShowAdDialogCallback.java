package jp.co.galvavik.m777;

/**
 * <p> UIスレッドにキャンセル確認ダイアログの表示を依頼するコールバック。</p>
 *
 */
final class ShowAdDialogCallback implements com.google.a.a.a_2 {

    final BaseGameFragment fragment;

    /**
     * コンストラクタ。
     * @param fragment 対象のFragment
     */
    ShowAdDialogCallback(BaseGameFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only posts to uiHandler, so the dialog appears later on that thread; always returns null.
     */
    @Override
    public final Object a() {
        BaseGameFragment.uiHandler.post(new ShowAdDialogRunnable(this));
        return null;
    }
}
