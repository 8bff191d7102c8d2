/*
 * Timer task that reads the bytes transferred so far from the move dialog and sets its progress
 * bar in kilobytes. When the counter accepts the value, it posts a formatted percentage to the
 * main looper.
 */
package jp.co.galvavik.m777;

import android.os.Handler;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
    final LoadingFragment.ResourceMoveDialog dialog;

    ProgressTimerTask(final LoadingFragment.ResourceMoveDialog d) {
        this.dialog = d;
    }

    @Override
    public void run() {
        LoadingFragment.ResourceMoveDialog d = dialog;
        long t = dialog.transferred;
        if (d.counter != null) {
            d.counter.shouldTrigger(t);
            // Progress is in kilobytes; e.g. 2,560,000 bytes gives 2500.
            int percent = (int) (t / 1024);
            d.progressBar.setProgress(percent);
            if (d.counter.accepted) {
                // Computes the percentage as a double; e.g. 512 of 2048 bytes gives 25.
                String text = d.percentFormat.format((double) (t * 100L) / d.totalSize);
                new StringBuilder("Move Status :").append(t).append(" / ").append(d.totalSize).append(" :: ")
                        .append(text).append(" %");
                // The main-thread handler is created once, on first use; if the dialog has no
                // activity at that point, the text update is dropped.
                if (d.handler == null) {
                    if (d.getActivity() == null) {
                        return;
                    }
                    d.handler = new Handler(d.getActivity().getMainLooper());
                }
                d.handler.post(new ProgressTextRunnable(d, text));
            }
        }
    }
}
