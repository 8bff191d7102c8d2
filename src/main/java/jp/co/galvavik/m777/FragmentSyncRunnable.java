package jp.co.galvavik.m777;

/**
 * <p> BaseGameFragment の内部処理を呼び出すRunnable。</p>
 *
 */
final class FragmentSyncRunnable implements Runnable {

    final BaseGameFragment fragment;

    /**
     * コンストラクタ。
     * @param fragment 対象のFragment
     */
    FragmentSyncRunnable(BaseGameFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each run makes the fragment's per-tick main-loop call (BaseGameFragment.notifyMainLoop),
     * on whatever thread runs it.
     */
    @Override
    public final void run() {
        BaseGameFragment.notifyMainLoop();
    }

}
