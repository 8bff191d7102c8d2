/*
 * Stops the page loading in the owning client's web view when run.
 */
package com.ralnevan.android.jp.widget;

class StopLoadingTask implements Runnable {
    final NgcoreWebViewClient owner;

    StopLoadingTask(NgcoreWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.webView.stopLoading();
    }
}
