/*
 * Runs on the Timer's thread and only posts a TimeoutRunnable to the client's timeoutHandler,
 * which does the web view work.
 */
package com.ralnevan.android.jp.widget;

import java.util.TimerTask;

class TimeoutTimerTask extends TimerTask {
    final NgcoreWebViewClient owner;

    TimeoutTimerTask(NgcoreWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        owner.timeoutHandler.post(new TimeoutRunnable(this));
    }
}
