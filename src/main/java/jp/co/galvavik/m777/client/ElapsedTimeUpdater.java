/*
 * Main-thread runnable that puts the remaining-time text built by ElapsedTimeTask into the
 * dialog's finishTimeView.
 */
package jp.co.galvavik.m777.client;

final class ElapsedTimeUpdater implements Runnable {

    final ElapsedTimeTask task;
    final StringBuilder text;

    ElapsedTimeUpdater(ElapsedTimeTask task, StringBuilder text) {
        this.task = task;
        this.text = text;
    }

    @Override
    public final void run() {
        // Locks the dialog object and writes only while the fragment is not detached, so an update
        // that runs after detaching leaves the view alone.
        synchronized (task.owner.dialog) {
            if (!task.owner.dialog.isDetached()) {
                task.owner.dialog.finishTimeView.setText(text.toString());// 推定残り時間
                final StringBuilder b = new StringBuilder();
                b.append(task.bytesDone.get());
                b.append(" / ").append(task.totalBytes);
            }
        }
    }
}
