package jp.co.galvavik.m777.gadget;

import android.view.View;

final class HideViewTask implements Runnable {
    final ScrollTask scrollTask;

    HideViewTask(ScrollTask scrollTask) {
        this.scrollTask = scrollTask;
    }

    public final void run() {
        // Locks on the stopped flag so hiding cannot interleave with a stop. A stopped view stays
        // visible.
        synchronized (scrollTask.view.stopped) {
            if (!scrollTask.view.stopped.get()) {
                scrollTask.view.setVisibility(View.INVISIBLE);
            }
            return;
        }
    }
}
