package jp.co.galvavik.m777;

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
    super.onReceivedSslError(webview, sslerrorhandler, sslerror);
  }

  public final boolean shouldOverrideUrlLoading(WebView webview, String s)
  {
    if("http://mb7.game.sp.obdelor.jp/".equals(s) || "https://mb7.game.sp.obdelor.jp/".equals(s))
    {
      webview.stopLoading();
      activity.finish();
    }
    return false;
  }

  final FaqActivity activity;
}
