/*
 * Runnable that carries the byte shortfall and shows the insufficient-space dialog, which rounds
 * it down to decimal megabytes, e.g. 2,500,000 bytes shows as 2MB.
 */
package jp.co.galvavik.m777.client;

public final class InsufficientSpaceRunnable implements Runnable {
    final ResourceDownloadManager manager;
    final long requiredSpace;

    public InsufficientSpaceRunnable(final ResourceDownloadManager manager, final long requiredSpace) {
        this.manager = manager;
        this.requiredSpace = requiredSpace;
    }

    @Override
	public final void run() {
        ResourceDownloadManager.showInsufficientSpace(manager, requiredSpace);
    }
}
