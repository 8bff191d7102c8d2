/*
 * Key listener for the SSL confirmation dialog built in M7WebViewClient.onReceivedSslError.
 * Releasing the back key cancels the pending load and closes the dialog, and returning true
 * consumes that event. Every other key, including the back key going down, returns false for
 * default handling.
 */
package net.m777.town;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

/**
 * ssl確認リスナー.
 * バックキー
 */
final class SslKeyListener implements DialogInterface.OnKeyListener {

    final M7WebViewClient client;
    final SslErrorHandler handler;

    SslKeyListener(final M7WebViewClient client,
        final SslErrorHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public final boolean onKey(final DialogInterface dialog,
        final int keyCode, final KeyEvent event) {
        // バックキーが離されたら拒否してダイアログを閉じる
        if (event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_BACK) {
            handler.cancel();
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
