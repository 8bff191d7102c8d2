/*
 * Opens the legal document when the law link is tapped. The activity's created flag guards against
 * repeat taps, and a background thread clears it after a delay.
 */
package jp.co.galvavik.m777.item;

import android.view.View;

import com.ralnevan.android.social.jp.Service;

final class LawClickListener implements View.OnClickListener {

    final LawLinkBindRunnable bindRunnable;

    LawClickListener(LawLinkBindRunnable linkBindRunnable) {
        bindRunnable = linkBindRunnable;
    }

    @Override
    public final void onClick(View v) {
        // A tap while the flag is still set does nothing.
        if (bindRunnable.loader.activity.created) {
            return;
        }

        bindRunnable.loader.activity.created = true;
        Service.openDocument(Service.DocumentType.LEGAL,
                new LawDialogDismissListener(this));
        final Thread t = new Thread(new LawDialogResetRunnable(this));
        t.start();
    }
}
