/*
 * Callback handed to the legal-document dialog; its dismiss handler does nothing.
 */
package jp.co.galvavik.m777.item;

import com.ralnevan.android.social.jp.Service;

final class LawDialogDismissListener implements Service.OnDialogComplete {

    final LawClickListener clickListener;

    LawDialogDismissListener(LawClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void onDismiss() {

    }
}
