/*
 * When a download is confirmed, clears the manager's current task before applying outer storage to
 * the loading fragment.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.client.ResourceDownloadManager;

final class SeatCheckCallback implements ResourceDownloadManager.DownloadCallback {
    final LoadingFragment fragment;
    SeatCheckCallback(final LoadingFragment f) {
        this.fragment = f;
    }
    @Override
    public void onConfirmed() {
        ResourceDownloadManager.clearCurrentTask();
        LoadingFragment.applyOuterStorage(fragment);
    }
}
