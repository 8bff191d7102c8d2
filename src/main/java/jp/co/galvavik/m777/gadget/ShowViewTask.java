/*
 * Sets a MarqueeTextView to VISIBLE when run, the reverse of HideViewTask's INVISIBLE.
 */
package jp.co.galvavik.m777.gadget;

import android.view.View;

public final class ShowViewTask implements Runnable {
    final MarqueeTextView view;

    public ShowViewTask(MarqueeTextView view) {
        this.view = view;
    }

    public final void run() {
        this.view.setVisibility(View.VISIBLE);
    }
}
