/*
 * Wires the law text view's click listener. Because this runs only after all item images are
 * handled, the legal link becomes tappable only once loading finishes.
 */
package jp.co.galvavik.m777.item;

import android.widget.TextView;

import jp.co.galvavik.m777.R;

final class LawLinkBindRunnable implements Runnable {

    final ImageLoaderThread loader;

    LawLinkBindRunnable(ImageLoaderThread imageLoaderThread) {
        loader = imageLoaderThread;
    }

    @Override
    public final void run() {
        TextView textView = (TextView) loader.activity.findViewById(R.id.m777_item_list_law);
        textView.setOnClickListener(new LawClickListener(this));
    }
}
