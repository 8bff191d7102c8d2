/*
 * Tells every tab fragment's list adapter to redraw after an item image is set. The cast requires
 * every entry in tabFragments to be an ItemListFragment, and fragments whose adapter is still null
 * are skipped.
 */
package jp.co.galvavik.m777.item;

import android.support.v4.app.Fragment;

final class AdapterRefreshRunnable implements Runnable {

    final ImageLoaderThread loader;

    AdapterRefreshRunnable(ImageLoaderThread imageLoaderThread) {
        loader = imageLoaderThread;
    }

    @Override
    public final void run() {
        //画像ロードが終わったタイミングでリストを画面更新
        ItemListActivity.ItemListFragment tabFragment;
        for (Fragment f : loader.activity.tabFragments) {
            tabFragment = (ItemListActivity.ItemListFragment) f;
            if (tabFragment.adapter != null) {
                tabFragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
