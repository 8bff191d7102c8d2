/*
 * Runnable that begins the flow by showing the download confirmation for the first resource; an
 * empty list makes get(0) throw.
 */
package jp.co.galvavik.m777.client;

public final class StartDownloadRunnable implements Runnable {
    final ResourceDownloadManager manager;

    public StartDownloadRunnable(final ResourceDownloadManager manager) {
        this.manager = manager;
    }

    @Override
	public final void run() {
        ResourceDownloadManager.showDownloadConfirm(manager, manager.resources.get(0));
    }
}
