/*
 * Keeps navigation inside the shop WebView. In debuggable builds it registers a bridge named
 * WebViewClient and, after each page load, asks the page to send its HTML to that bridge.
 */
package jp.co.galvavik.m777.shop;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.galvavik.m777.util.AppLauncher;

/**WebViewClient(購入画面用)*/
@SuppressLint("JavascriptInterface")
public final class ShopWebViewClient extends WebViewClient {

    public ShopWebViewClient(final WebView webView) {
        // The bridge is registered only in debuggable builds; onPageFinished checks the same
        // condition before calling it.
        if (AppLauncher.isDebuggable()) {
            // ウェブページのHTMLソースを出力するための設定
            // JavaScriptインタフェース
            webView.addJavascriptInterface(new SourceBridge(), "WebViewClient");
        }
    }

    /**
     * JavascriptInterface(ページソース出力機能用)
     */
    private final class SourceBridge {
    }

    /**
     * 開始ロード
     */
    @Override
    public final void onPageStarted(final WebView view, final String url, Bitmap favicon) {
    }

    /**
     * 終了ロード
     */
    @Override
    public final void onPageFinished(final WebView view, final String url) {
        // ソースの出力(テスト用Log)
    	new StringBuilder("pagetitle: ").append(view.getTitle());
        if (AppLauncher.isDebuggable()) {
            view.loadUrl("javascript:window.WebViewClient.viewSource(document.documentElement.outerHTML);");
        }
    }

    @Override
    public final void onReceivedError(final WebView view, final int errorCode, final String description,
            final String failingUrl) {
    	new StringBuilder("ErrorCode:").append(errorCode)
                .append(" ").append(description);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Loading the URL here and returning true keeps links inside this WebView instead of
        // passing them to another app.
        view.loadUrl(url);
        return true;
    }
}
