/*
 * On each auto mode change, posts an icon refresh to the shared UI handler so the view is updated
 * on that handler's thread and not on the caller's.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.state.AutoModeState;

// 状態が変化したことなどを画面に反映するためのハンドラ
final class GameStateListener implements AutoModeState.AutoModeListener {
    final BaseGameFragment fragment;

    GameStateListener(final BaseGameFragment f) {
        this.fragment = f;
    }

    @Override
    public void onModeChanged() {
        BaseGameFragment.uiHandler.post(new AutoIconUpdateRunnable(this));
    }
}
