package jp.co.galvavik.m777;

import com.ralnevan.android.social.common.Service;

/**
 * Opens the Ralnevan community UI with a dismiss listener that keeps a reference back to this
 * runnable.
 */
final class ShowCommunityRunnable implements Runnable {

    final BaseGameFragment fragment;

    /**
     * コンストラクタ。
     * @param fragment 対象のFragment
     */
    ShowCommunityRunnable(BaseGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Service.showCommunityUI(new CommunityDismissListener(this));
    }
}
