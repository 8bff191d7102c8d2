/*
 * Runnable that, when run, hands the view's current state to its footer state listener if one is
 * set.
 */
package jp.co.galvavik.m777.util;

final class GaugeRefreshTask implements Runnable {

    final PowerGaugeView view;

    GaugeRefreshTask(PowerGaugeView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (view.footerStateListener != null) {
            view.footerStateListener.onStateChanged(view.state);
        }
    }

}
