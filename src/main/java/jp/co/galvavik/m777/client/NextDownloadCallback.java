/*
 * startDownload gives this to each resource except the last. onConfirmed finds the resource's list
 * position and starts the next resource, which exists because of that check.
 */
package jp.co.galvavik.m777.client;

final class NextDownloadCallback implements ResourceDownloadManager.DownloadCallback {
    final ResourceDownloadManager manager;
    final ResourceInfo resource;

    NextDownloadCallback(final ResourceDownloadManager manager, final ResourceInfo resource) {
        super();
        this.manager = manager;
        this.resource = resource;
    }

    @Override
	public final void onConfirmed() {
        ResourceInfo nextResource = manager.resources.get(manager.resources.indexOf(this.resource) + 1);
        ResourceDownloadManager.startDownload(manager, nextResource);
    }
}
