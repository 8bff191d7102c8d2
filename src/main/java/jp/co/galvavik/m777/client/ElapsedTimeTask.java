/*
 * Timer task that estimates the remaining download time and hands the text to the main thread. On
 * each run, unless the manager is cancelled, it measures bytes moved since the task started
 * against elapsed time and asks TransferStats for the remaining duration. It then posts an
 * ElapsedTimeUpdater with the resulting label.
 */
package jp.co.galvavik.m777.client;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

final class ElapsedTimeTask extends TimerTask {

    final ResourceDownloadManager.DownloadTask owner;
    final long startTime;
    final AtomicLong bytesDone;
    final long bytesAtStart;
    final long totalBytes;

    ElapsedTimeTask(ResourceDownloadManager.DownloadTask owner, long startTime, AtomicLong bytesDone, long bytesAtStart, long totalBytes) {
        this.owner = owner;
        this.startTime = startTime;
        this.bytesDone = bytesDone;
        this.bytesAtStart = bytesAtStart;
        this.totalBytes = totalBytes;
    }

    @Override
    public final void run() {
        // On cancel it dismisses the dialog from the timer thread and skips the estimate.
        if (owner.manager.cancelled) {
            owner.dialog.dismiss();
            return;
        }
        final long now = System.currentTimeMillis();
        final StringBuilder sb = new StringBuilder();
        final long elapsedTime = now - startTime; // 経過時間
        // Counts only bytes moved since the task began. For example, 10 MB moved in 10 s gives
        // 1048 bytes per ms, and 100 MB left then estimates 100055 ms, shown as 1分40秒.
        final long trasfered = bytesDone.get() - bytesAtStart; // 転送済みデータ
        final long remains = totalBytes - bytesDone.get(); // 転送残りデータ
        final TransferStats.Duration duration = TransferStats.estimateRemaining(elapsedTime, trasfered, remains);
        final int h = duration.hours;
        final int m = duration.minutes;
        final int s = duration.seconds;
        if (h != 0) {
            sb.append(h + "時間");
        }
        // Minutes are shown when non-zero or when hours are shown. So 3600 s prints 1時間0分0秒, while
        // 5 s prints only 5秒.
        if (m != 0 || (m == 0 && h != 0)) {
            sb.append(m + "分");
        }
        sb.append(s + "秒");
        owner.manager.mainHandler.post(new ElapsedTimeUpdater(this, sb));
    }
}
