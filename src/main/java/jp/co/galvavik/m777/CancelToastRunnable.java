/*
 * Shows a short, centred toast saying the locked host was cancelled. clearLockedHost posts it
 * through a main-looper Handler, so it runs on the UI thread.
 */
package jp.co.galvavik.m777;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

final class CancelToastRunnable implements Runnable {
    final Context context;

    CancelToastRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        Toast toast = Toast.makeText(this.context, "--- Host Selector Info --- \n HOST locked has been cancelled.", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
