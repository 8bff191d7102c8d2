/*
 * Main-thread runnable that dismisses the progress dialog held by a DataCheckThread.
 */
package jp.co.galvavik.m777.client;

final class DismissTask implements Runnable {

    final DataCheckThread thread;

    DismissTask(DataCheckThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        thread.holder.dismiss();
    }
}
