package jp.co.galvavik.m777;

import android.content.Intent;

import jp.co.galvavik.m777.util.AppLauncher;

/**
 * 起動用Intentで Activity の再起動を行う。
 *
 */
final class RestartActivityRunnable implements Runnable {
    final RestartAfterResultCallback callback;

    /**
     * コンストラクタ。
     * @param callback 生成元のコールバック
     */
    RestartActivityRunnable(RestartAfterResultCallback callback) {
        this.callback = callback;
    }

    /**
     * The new activity is started before the current one finishes. getActivity() is called three
     * times and must stay non-null throughout.
     */
    @Override
    public final void run() {
        android.content.Intent intent = AppLauncher.buildLaunchIntent(1,
                "", callback.owner.fragment.getActivity());
        callback.owner.fragment.getActivity().startActivity(intent);
        callback.owner.fragment.getActivity().finish();
    }

}
