/*
 * Handles a page load timeout: it stops the client's web view, shows the connection error dialog
 * with the client's retry listener, then cancels the timeout and resets the client's timeout
 * state.
 */
package com.ralnevan.android.jp.widget;

import com.ralnevan.android.utils.Logger;

class TimeoutRunnable implements Runnable {
    @Override
    public void run() {

        Logger.warn("JPWebViewClient", "Webview loading timeout");
        Logger.verbose("JPWebViewClient", " in " + owner.owner.webView.getUrl());
        // stop web view loading
        owner.owner.webView.stopLoading();
        // Show Connection Error Dialog
        owner.owner.showConnectionErrorDialog(null, owner.owner.retryListener);
        //Cancel Timeout
        owner.owner.cancelTimeout();
        owner.owner.setKickTimeout(0);
        owner.owner.setPageWaitPending(false);
    }

    final TimeoutTimerTask owner;

    TimeoutRunnable(TimeoutTimerTask owner) {
        this.owner = owner;
    }

}
