/*
 * Main-thread runnable that shows the bytes read so far in megabytes and moves the progress bar.
 */
package jp.co.galvavik.m777.client;

import java.util.concurrent.atomic.AtomicLong;

final class TransferProgressTask implements Runnable {

    final ResourceDownloadManager.DownloadTask owner;
    final AtomicLong bytesRead;

    TransferProgressTask(ResourceDownloadManager.DownloadTask owner, AtomicLong bytesRead) {
        this.owner = owner;
        this.bytesRead = bytesRead;
    }

    @Override
    public final void run() {
        final ResourceDownloadManager.ProgressDialog2 dialog = owner.dialog;
        final long b = bytesRead.get();
        dialog.sizeView.setText(TransferStats.formatBytes(b));
        // The bar counts kilobytes, so its maximum must be in KB too; 5,242,880 bytes sets
        // progress 5120 and formatBytes shows 5.0.
        dialog.progressBar.setProgress((int) (b / 1024));
    }
}
