/*
 * Sets the move dialog's percent text on the thread it is posted to, and does nothing once the
 * dialog is detached.
 */
package jp.co.galvavik.m777;

final class ProgressTextRunnable implements Runnable {
    final LoadingFragment.ResourceMoveDialog dialog;
    final String text;

    ProgressTextRunnable(final LoadingFragment.ResourceMoveDialog d, final String t) {
        this.dialog = d;
        this.text = t;
    }

    @Override
    public void run() {
        if (!dialog.isDetached()) {
            dialog.percentText.setText(text);
        }
    }
}
