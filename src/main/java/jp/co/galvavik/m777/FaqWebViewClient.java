/*
 * Handles certificate errors and one navigation rule for the FaqActivity WebView: a certificate
 * error raises a yes/no confirmation dialog, and reaching the site's top URL over http or https
 * closes the activity.
 */
package jp.co.galvavik.m777;

import android.app.AlertDialog;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FaqWebViewClient extends WebViewClient
{
  FaqWebViewClient(FaqActivity faqactivity)
  {
    super();
    activity = faqactivity;
  }

  public final void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle("接続確認");
    builder.setMessage("SSL証明書が正しくないページに移行します。\n接続してもよろしいですか？");
    // The yes button, the no button and the key listener each get the same pending
    // SslErrorHandler.
    builder.setPositiveButton("はい", new SslProceedListener(this, sslerrorhandler));
    builder.setNegativeButton("いいえ", new SslErrorDialogListener(this, sslerrorhandler));
    builder.setOnKeyListener(new SslErrorDialogKeyListener(this, sslerrorhandler));
    builder.create().show();
  }

  public final boolean shouldOverrideUrlLoading(WebView webview, String s)
  {
    if("http://mb7.game.sp.obdelor.jp/".equals(s) || "https://mb7.game.sp.obdelor.jp/".equals(s))
    {
      webview.stopLoading();
      activity.finish();
    }
    // Returns false even after finishing, which leaves every other URL to the WebView.
    return false;
  }

  final FaqActivity activity;
}
