/*
 * Handles the back key on an SSL error dialog tied to FaqWebViewClient. When the key is released,
 * it cancels the pending SSL error so the page does not load, dismisses the dialog and finishes
 * the FAQ activity.
 */
package jp.co.galvavik.m777;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

final class SslErrorDialogKeyListener implements DialogInterface.OnKeyListener {
    final FaqWebViewClient owner;
    final SslErrorHandler handler;

    SslErrorDialogKeyListener(FaqWebViewClient f, SslErrorHandler h) {
        owner = f;
        handler = h;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Matching only ACTION_UP makes this act once per press; every other key returns false and
        // keeps its default handling.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            handler.cancel();
            dialog.dismiss();
            owner.activity.finish();
            return true;
        }
        return false;
    }
}
