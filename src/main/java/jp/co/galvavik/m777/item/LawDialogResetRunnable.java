/*
 * Runs on its own thread, waits about one second, then clears the activity's created flag so the
 * legal link can open again.
 */
package jp.co.galvavik.m777.item;

final class LawDialogResetRunnable implements Runnable {

    final LawClickListener clickListener;

    LawDialogResetRunnable(LawClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void run() {
        try {
            // 連続タップ対応のため1秒待つ
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // NOP
        }

        // The flag is cleared even if the sleep is interrupted.
        clickListener.bindRunnable.loader.activity.created = false;
    }
}
