/*
 * Posted to the main thread by postAborted, it shows a one-button notice that the download stopped
 * and the app will close.
 */
package jp.co.galvavik.m777.client;

final class AbortedRunnable implements Runnable {
    final ResourceDownloadManager manager;

    AbortedRunnable(final ResourceDownloadManager manager) {
        super();
        this.manager = manager;
    }

    @Override
	public final void run() {
		String message = "ダウンロードを中断しました。\nアプリを終了します。";
        manager.showDialog("終了", message, "OK");
    }
}
