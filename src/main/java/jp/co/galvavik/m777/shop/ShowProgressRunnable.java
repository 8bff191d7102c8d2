/*
 * Shows DebitManager's shared progress dialog; startTransaction posts it to the main looper.
 */
package jp.co.galvavik.m777.shop;

final class ShowProgressRunnable implements Runnable {
    final DebitManager manager;
    
    ShowProgressRunnable(DebitManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.progressDialog.show();
    }
}
