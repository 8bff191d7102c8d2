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
     * Each run only passes the fragment held since construction to BaseGameFragment.access$2400,
     * on whatever thread runs it.
     */
    @Override
    public final void run() {
        BaseGameFragment.access$2400(this.fragment);
    }

}
