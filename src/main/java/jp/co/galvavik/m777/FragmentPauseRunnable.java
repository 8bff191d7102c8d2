/*
 * A Runnable that makes one call to the fragment's advanceGame each time it runs, so it can be
 * posted or scheduled repeatedly.
 */
package jp.co.galvavik.m777;

/**
 * <p> Fragment のゲーム処理を進めるRunnable。</p>
 *
 */
final class FragmentPauseRunnable implements Runnable {

    final BaseGameFragment fragment;

    /**
     * コンストラクタ。
     * @param fragment 対象のFragment
     */
    FragmentPauseRunnable(BaseGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.advanceGame();
    }

}
