/*
 * Loads a given URL into the owning client's web view when run, for posting as a Runnable.
 */
package com.ralnevan.android.jp.widget;

class LoadUrlTask implements Runnable {
    final NgcoreWebViewClient owner;
    final String url;

    LoadUrlTask(NgcoreWebViewClient owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        owner.webView.loadUrl(url);
    }
}
