/*
 * Positive-button listener for the SSL confirmation dialog. It calls cancel on the
 * SslErrorHandler, the same action as SslCancelListener, so a yes answer also ends the request.
 */
package net.m777.town;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * ssl確認リスナー.
 * 「はい」でも証明書の正しくないページは読み込まない
 */
final class SslProceedListener implements DialogInterface.OnClickListener {
    final M7WebViewClient client;

    final SslErrorHandler handler;

    SslProceedListener(final M7WebViewClient client, final SslErrorHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        handler.cancel();
    }
}
