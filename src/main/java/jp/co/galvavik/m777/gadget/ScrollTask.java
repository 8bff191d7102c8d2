/*
 * Scrolls a MarqueeTextView's text left by step pixels about every 33 ms until index reaches
 * count, then clears scrolling and posts a HideViewTask. Setting the view's stopped flag ends it
 * early without hiding the view.
 */
package jp.co.galvavik.m777.gadget;

final class ScrollTask implements Runnable {
    final MarqueeTextView view;

    ScrollTask(MarqueeTextView view) {
        this.view = view;
    }

    public final void run() {
        int targetX = view.getLastX();
        view.scrolling = true;

        while (view.index < view.count) {
            long startTime;
            do {
                startTime = System.currentTimeMillis();
                if (view.stopped.get()) {
                    break;
                }
                // A pass ends once offset reaches targetX, and index counts the finished passes.
                if (view.offset <= targetX) {
                    view.index++;
                    break;
                }
                view.offset -= view.step;
                view.postInvalidate();

                // Sleeps for the rest of a 33 ms frame, about 30 frames per second. If a step took
                // 33 ms or longer, the next one starts at once.
                long elapsed = 33L - (System.currentTimeMillis() - startTime);
                if (elapsed <= 0L) {
                    continue;
                }
                try {
                    Thread.sleep(elapsed);
                } catch (Exception ignored) {

                }
            } while (true);
            // A stop returns without clearing scrolling or posting the hide, so the view stays
            // visible.
            if (view.stopped.get()) {
                return;
            }
        }

        view.scrolling = false;
        view.handler.post(new HideViewTask(this));
    }
}
