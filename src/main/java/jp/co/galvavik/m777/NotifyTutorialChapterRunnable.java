/*
 * Sends a tutorial request carrying the chapter to the server. On reply, TutorialChapterCallback
 * stores the chapter in the user state and runs onComplete. Each run creates its own progress
 * dialog controller and error forwarder from the requester's context and enqueues a new request.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.client.RegularRequester;
import jp.co.galvavik.m777.client.ResultForwarder;
import jp.co.galvavik.m777.client.ProgressDialogController;
import jp.co.galvavik.m777.api.request.TutorialRequest;

/**
 * チュートリアル章到達のリクエストを行うためのRunnable。
 *
 */
final class NotifyTutorialChapterRunnable implements Runnable {

    final ParlorBaseAccessor accessor;
    final int chapter;
    /**
     * This may be null; TutorialChapterCallback checks for null before running it.
     */
    final Runnable onComplete;

    /**
     * コンストラクタ。
     * @param accessor リクエストを送信する Accessor
     * @param tutorialChapter アップデートに使うチュートリアル章
     * @param onComplete アップデート成功後に行う処理
     */
    NotifyTutorialChapterRunnable(
            ParlorBaseAccessor accessor, int tutorialChapter, Runnable onComplete) {
        this.accessor = accessor;
        this.chapter = tutorialChapter;
        this.onComplete = onComplete;
    }

    @Override
    public final void run() {
        new StringBuilder().append(getClass().getSimpleName())
                .append("#notifyUpdateTutorialChapter : ")
                .append(this.chapter);
        RegularRequester requester = this.accessor.requester;
        int tutorialChapter = this.chapter;
        // The callback reads the chapter, accessor and onComplete back through this object, so it
        // needs no copies of them.
        TutorialChapterCallback callback = new TutorialChapterCallback(this);
        TutorialRequest request = new TutorialRequest(tutorialChapter);
        // Goes straight through requester.sender, with new progress and error listeners bound to
        // the requester's context.
        requester.sender.enqueueRequest(request, new ProgressDialogController(requester.context), callback,
                new ResultForwarder(requester.context, requester.sender));
    }
}
