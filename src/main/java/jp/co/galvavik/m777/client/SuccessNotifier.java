/*
 * Main-thread runnable that calls the download task's onConfirmed callback after the checksum
 * matches.
 */
package jp.co.galvavik.m777.client;

final class SuccessNotifier implements Runnable {

    final DataCheckThread thread;

    SuccessNotifier(DataCheckThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        thread.owner.callback.onConfirmed();
    }
}
