/*
 * Button handler for the SSL error dialog of the FAQ web view. It cancels the pending load through
 * the SslErrorHandler, then finishes the web view client's activity.
 */
package jp.co.galvavik.m777;

/**
 * SSLエラー時のダイアログアクション。
 *
 */
final class SslErrorDialogListener implements android.content.DialogInterface.OnClickListener {

    final FaqWebViewClient webViewClient;
    final android.webkit.SslErrorHandler handler;

    /**
     * @param webViewClient 使用しているWebViewClient
     * @param handler 使用しているハンドラ
     */
    SslErrorDialogListener(FaqWebViewClient webViewClient, android.webkit.SslErrorHandler handler) {
        this.webViewClient = webViewClient;
        this.handler = handler;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        // The which argument is not checked, so every button takes this path.
        this.handler.cancel();
        this.webViewClient.activity.finish();
    }

}
