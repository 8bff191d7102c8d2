/*
 * Background thread that checks a downloaded resource file against its expected checksum and
 * reports the outcome. On a match it posts SuccessNotifier to the main handler, unless no callback
 * is set or the manager was cancelled. On a mismatch or any exception it deletes the file, shows
 * an error dialog and marks the manager failed. In every case the finally block posts DismissTask,
 * so the progress dialog is closed on the main thread whichever branch ran.
 */
package jp.co.galvavik.m777.client;

final class DataCheckThread extends Thread {

    final ResourceDownloadManager.DownloadTask owner;
    final ResourceDownloadManager.ProgressDialog2 holder;

    DataCheckThread(ResourceDownloadManager.DownloadTask owner,
                    ResourceDownloadManager.ProgressDialog2 holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void run() {
        try {
            final long checksum = owner.computeChecksum(owner.targetFile, holder);
            new StringBuilder().append(owner.resource.getChecksum()).append(" (mResourceInfo#checksum)");
            new StringBuilder().append(checksum).append(" (checksum)");
            // Plain long equality; any difference, however small, takes the delete-and-report
            // branch.
            if (owner.resource.getChecksum() == checksum) {
                if (owner.callback != null && !owner.manager.cancelled) {
                    owner.manager.mainHandler.post(new SuccessNotifier(this));
                }
            } else {
                ResourceDownloadManager.deleteResourceFile(owner.manager, owner.resource);
                owner.showResultDialog("データチェックエラー", "データが正常ではありません。\n\n通信環境の良い場所でWi-Fi等のご利用をお勧め致します。");
                owner.manager.failed = true;
            }
        } catch (Exception e) {
            ResourceDownloadManager.deleteResourceFile(owner.manager, owner.resource);
            owner.showResultDialog("データチェックエラー", "データが正常ではありません。\n\n通信環境の良い場所でWi-Fi等のご利用をお勧め致します。");
            owner.manager.failed = true;
        } finally {
            owner.manager.mainHandler.post(new DismissTask(this));
        }
    }
}
