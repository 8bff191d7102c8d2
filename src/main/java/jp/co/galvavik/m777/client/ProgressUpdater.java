/*
 * Main-thread runnable that writes one progress value to the dialog's progress bar and its percent
 * label.
 */
package jp.co.galvavik.m777.client;

import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.galvavik.m777.R;

final class ProgressUpdater implements Runnable {

    final int progress;

    final ResourceDownloadManager.ProgressDialog2 holder;

    ProgressUpdater(ResourceDownloadManager.ProgressDialog2 holder, int progress) {
        this.holder = holder;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // Each view is looked up by id and skipped if absent, but getDialog must be non-null or
        // this throws.
        final ProgressBar b = (ProgressBar) holder.getDialog().findViewById(R.id.dialog_progress);
        if (b != null) {
            b.setProgress(progress);
        }
        final TextView p = (TextView) holder.getDialog().findViewById(R.id.dialog_progress_percent);
        if (p != null) {
            p.setText("" + progress);
        }
    }
}
