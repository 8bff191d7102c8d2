/*
 * Sets new text on the fragment's marquee and restarts scrolling when the marquee is not already
 * scrolling. To restart, it posts a show task, resets the offset to the start position and the
 * index to zero, and starts a new thread on the marquee's scroll task. Exceptions go to
 * ErrorReporter.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.gadget.ShowViewTask;
import jp.co.galvavik.m777.gadget.MarqueeTextView;
import jp.co.galvavik.m777.b.ErrorReporter;

/**
 * マーキーを変更する。
 *
 */
final class SetMarqueeTextRunnable implements Runnable {

    final BaseGameFragment fragment;
    final String text;

    /**
     * コンストラクタ。
     * @param fragment 実行先Fragment
     * @param text MarqueeTextView に設定する文字列
     */
    SetMarqueeTextRunnable(BaseGameFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void run() {
        try {
            fragment.marqueeView.setText(text);
            MarqueeTextView marquee = fragment.marqueeView;
            // 動作中でなければスクロールスレッドを開始する
            if (!marquee.scrolling) {
                marquee.handler.post(new ShowViewTask(marquee));
                // The offset and index are reset before the thread starts, so its first step reads
                // the start position.
                marquee.offset = marquee.getMarqueeStartX();
                marquee.index = 0;
                marquee.scrollThread = null;
                marquee.scrollThread = new Thread(marquee.scrollTask);
                marquee.scrollThread.start();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

}
