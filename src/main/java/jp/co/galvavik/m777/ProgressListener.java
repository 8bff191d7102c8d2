/*
 * Stores each reported transfer amount in the move dialog's transferred field, which the progress
 * timer task reads on every tick.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.StorageUtil;

final class ProgressListener implements StorageUtil.ProgressListener {
    final LoadingFragment.ResourceMoveDialog dialog;

    ProgressListener(final LoadingFragment.ResourceMoveDialog d) {
        this.dialog = d;
    }

    @Override
    public void onProgress(long chunk) {
        dialog.transferred = chunk;
    }
}
