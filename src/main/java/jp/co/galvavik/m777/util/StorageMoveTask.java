/*
 * Runs one storage move on its own thread. It resets the shared cancel flag and byte count, marks
 * the status as in progress, and copies every file from the source root. On success it records the
 * final code, writes the anchor and deletes the source copies, then runs the success callback. On
 * a cancel or an exception it runs the failure callback instead. Both callbacks and the progress
 * listener are cleared when it finishes.
 */
package jp.co.galvavik.m777.util;

import android.content.Context;

import java.io.File;

final class StorageMoveTask implements Runnable {

    final boolean toOuter;
    final Context context;

    StorageMoveTask(boolean toOuter, Context context) {
        this.toOuter = toOuter;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            StorageUtil.cancelled.set(false);
            StorageUtil.movedBytes = 0;

            // Code 4 marks an outward move in progress and code 5 an inward one. Either code stays
            // saved if the move fails, so the next moveStorage goes the same way and moveFile
            // resumes partly copied files.
            StorageUtil.setStatus(context, toOuter ? 4 : 5);
            File srcRootDir = new File(
                    toOuter ? StorageUtil.innerRootPath : StorageUtil.getFirstOuterRoot());
            StorageUtil.moveFiles(srcRootDir, toOuter);
            if (StorageUtil.cancelled.get()) {
                if (StorageUtil.failureCallback != null) {
                    StorageUtil.failureCallback.run();
                    StorageUtil.failureCallback = null;
                }
                return;
            }
            // そして成功したことを保存
            StorageUtil.setStatus(context, toOuter ? 3 : 2);

            StorageUtil.putAnchor(toOuter);
            // Re-scans the roots so outerRootPath points at the root that now holds the anchor.
            StorageUtil.checkOuterStorageStatus();

            // 元の場所はもう不要なので削除
            File insertRootDir = new File(
                    toOuter ? StorageUtil.innerRootPath : StorageUtil.getFirstOuterRoot());
            StorageUtil.cleanDirectory(insertRootDir);

            // getStatusCode drops the flag bits before 0x1000 is ORed in, so any other high flag
            // bit is cleared here.
            StorageUtil.setStatus(context, StorageUtil.getStatusCode() | 0x1000);

            if (StorageUtil.successCallback != null) {
                StorageUtil.successCallback.run();
                StorageUtil.successCallback = null;
            }
        } catch (Exception e) {
            if (StorageUtil.failureCallback != null) {
                StorageUtil.failureCallback.run();
                StorageUtil.failureCallback = null;
            }
        } finally {
            StorageUtil.successCallback = null;
            StorageUtil.failureCallback = null;
            StorageUtil.progressListener = null;
        }
    }

}
