/*
 * Runnable wrapper that shows the mobile-network warning dialog, offering continue or exit, for
 * the given manager.
 */
package jp.co.galvavik.m777.client;

public final class CancelWarningRunnable implements Runnable {
    final ResourceDownloadManager manager;

    public CancelWarningRunnable(final ResourceDownloadManager manager) {
        this.manager = manager;
    }

    @Override
	public final void run() {
        ResourceDownloadManager.showNetworkWarning(manager);
    }
}
