package jp.co.galvavik.m777.gadget;

public final class ShowViewTask implements Runnable {
    final MarqueeTextView view;

    public ShowViewTask(MarqueeTextView view) {
        this.view = view;
    }

    public final void run() {
        // 0 is View.VISIBLE.
        this.view.setVisibility(0);
    }
}
