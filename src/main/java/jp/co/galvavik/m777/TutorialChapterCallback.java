/*
 * Handles the tutorial request's reply. It stores the requested chapter in the accessor's user
 * state, then runs the owner's onComplete when one was given. The reply strings are not read.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.client.StringListListener;

/**
 * 更新成功時にチュートリアル章を保存し、完了処理を呼ぶコールバック。
 *
 */
final class TutorialChapterCallback implements StringListListener {

    final NotifyTutorialChapterRunnable owner;

    /**
     * コンストラクタ。
     * @param owner コールバックを生成するオーナー
     */
    TutorialChapterCallback(NotifyTutorialChapterRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onStringsReceived(List<String> results) {
        this.owner.accessor.userState.mChapter =
                this.owner.chapter;
        if (this.owner.onComplete != null) {
            this.owner.onComplete.run();
        }
    }
}
