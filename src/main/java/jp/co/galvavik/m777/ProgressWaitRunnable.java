/*
 * Blocks its thread for about three seconds, reporting elapsed time out of 3000 ms to the
 * fragment's progress callback every 20 ms, and then runs the next step.
 */
package jp.co.galvavik.m777;

// プログレスバー伸ばす用アニメーション
final class ProgressWaitRunnable implements Runnable {
    final LoadingFragment fragment;

    ProgressWaitRunnable(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        long anchor = System.currentTimeMillis() + 3000L;
        long timeDiff;
        // E.g. with 1200 ms left it reports 1800 of 3000; the loop ends once the deadline passes.
        while ((timeDiff = anchor - System.currentTimeMillis()) > 0) {
            fragment.progressCallback.onProgress(
                    3000L,
                    3000L - timeDiff);
            try {
                Thread.sleep(20L);
            } catch (Exception ignored) { }
        }
        fragment.runNextStep();
    }
}
