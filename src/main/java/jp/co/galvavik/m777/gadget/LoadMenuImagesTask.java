package jp.co.galvavik.m777.gadget;

import android.content.Context;

final class LoadMenuImagesTask implements Runnable {
    final Context context;
    final Runnable callback;

    LoadMenuImagesTask(Context context, Runnable callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Runs on the thread started by loadAllImages. loaded is set and callback runs only when
     * hasFailure, the combined result for all roots and children, is false. Otherwise callback is never run.
     */
    public final void run() {
        boolean hasFailure = MenuRegistry.loadImagesOf(context, MenuRegistry.menus);

        if (!hasFailure) {
            MenuRegistry.loaded.set(true);
            if (callback != null) {
                callback.run();
            }
        }
    }
}
