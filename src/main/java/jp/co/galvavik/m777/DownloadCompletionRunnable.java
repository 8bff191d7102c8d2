/*
 * Polls the loading progress bar from a background thread until it is full. It then finishes
 * loading and posts the main-screen intent setup to the fragment's handler, or posts an error
 * dialog if finishing throws.
 */
package jp.co.galvavik.m777;

// プログレスバーが満了するまで待ち、メイン画面への準備をバックグラウンドスレッドで実行。
final class DownloadCompletionRunnable implements Runnable {
    final StartMainActivityExecutor executor;

    DownloadCompletionRunnable(final StartMainActivityExecutor e) {
        this.executor = e;
    }

    @Override
    public void run() {
        // The progress bar is checked every 10 ms, and an interrupted sleep is ignored, so the
        // loop ends only when progress reaches max.
        while (executor.fragment.mainProgressBar.getProgress() <
                executor.fragment.mainProgressBar.getMax()) {
            try {
                Thread.sleep(10L);
            } catch (Exception ignored) { }
        }

        try {
            LoadingFragment.clearActions();
            executor.fragment.onLoaded();
            LoadingFragment.isTestMode();

            // 完了した時の処理いろいろ
            executor.fragment.handler.post(new MainIntentSetupRunnable(this));
        } catch (Exception e) {
            executor.fragment.handler.post(new ErrorDialogRunnable(this, e));
        }
    }
}
