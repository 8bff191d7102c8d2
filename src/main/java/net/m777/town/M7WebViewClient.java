/*
 * Sends WebView navigation back through WebLoader and feeds M7WebView's private history.
 * shouldOverrideUrlLoading takes every link load, reissues it and sets redirected. While
 * redirected is set, onPageStarted skips recording and onPageFinished records the final URL
 * instead, then clears the flag. onPageFinished also clears cache and history once when the view
 * asks for it. Load errors switch to a bundled error page. SSL errors continue only when the
 * server certificate equals a bundled one; otherwise a confirmation dialog is shown.
 */
package net.m777.town;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import jp.co.galvavik.m777.util.AppLauncher;

/**
 * M7WebView用のWebViewClient
 */
public class M7WebViewClient extends WebViewClient {
    /**
     * The view whose history and flags every callback updates, whatever view the callback itself
     * receives.
     */
    private final M7WebView webView;
    Activity activity;

    /**
     * Returns false here; a subclass can override it to change the flag put into log text.
     */
    protected boolean isLogEnabled() {
        return false;
    }

    private void log(String message) {
        // ログ用メッセージ（出力はしない）
        new StringBuilder().append(getClass().getSimpleName()).append("#(").append(isLogEnabled()).append(") : ").append(message);
    }

    /**
     * constructor
     *
     * @param activity Activity
     * @param _webView M7WebView
     */
    public M7WebViewClient(Activity activity, final M7WebView _webView) {
        this.activity = activity;
        webView = _webView;

        // The ConError object is always exposed to page scripts. The WebViewClient object is
        // exposed only when AppLauncher reports a debuggable build.
        webView.addJavascriptInterface(new ConErrorBridge(), "ConError");
        if (AppLauncher.isDebuggable()) {
            webView.addJavascriptInterface(new WebViewClientBridge(), "WebViewClient");
        }
    }

    private final class ConErrorBridge {
        private ConErrorBridge() {
        }
    }

    private final class WebViewClientBridge {
        private WebViewClientBridge() {
        }
    }

    /**
     * 履歴を変更したときに呼ばれる
     *
     * @param view M7WebView
     * @param url  URL文字列
     * @param isReload リロード呼び出しかどうかのbool値
     */
    @Override
    public void doUpdateVisitedHistory(WebView view,
            String url, boolean isReload) {
        log("doUpdateVisitedHistory:" + url + ", reload " + isReload);
    }

    /**
     * onReceivedError sets this to the URL that failed to load.
     */
    private String lastErrorDescription = "";
    /**
     * Set by shouldOverrideUrlLoading and cleared by the next onPageFinished.
     */
    private boolean redirected = false;

    /**
     * ページ読み込み完了時に呼ばれる
     *
     * @param view view
     * @param url  URL文字列
     */
    @Override
    public void onPageFinished(final WebView view, final String url) {
        log("onPageFinished() url:" + url);
        log("pagetitle: " + view.getTitle());
        // After a reissued navigation, the finished URL is recorded here instead of in
        // onPageStarted, so the history gets the page that was finally loaded.
        if (redirected) {
            webView.addHistory(url);
            redirected = false;
        }

        // The flag is reset after clearing, so each request clears only once.
        if (webView.needsDeleteHistory) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.setNeedsDeleteHistory(false);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        log("onPageStarted()  Loaded url:" + url);

        super.onPageStarted(view, url, favicon);

        // Direct loads are recorded as soon as they start. M7WebView.addHistory drops consecutive
        // duplicates.
        if (!redirected) {
            webView.addHistory(url);
        }
    }

    /**
     * 通信エラー時に呼ばれる
     *
     * @param view        view
     * @param errorCode   エラーコード
     * @param description エラー内容
     * @param failingUrl  URL
     */
    @Override
    public void onReceivedError(final WebView view, final int errorCode,
            final String description, final String failingUrl) {
        log("ErrorCode:" + errorCode + " " + description);
        lastErrorDescription = failingUrl;
        // Goes through WebLoader and then M7WebView's posted loadUrl, so the error page itself
        // starts like a normal page and is added to history.
        WebLoader.load(webView, "file:///android_asset/internet_connection_error.html");
    }

    /**
     * SSLエラー時に呼ばれる.
     *
     * @param view      WebView
     * @param handler   SslErrorHandler
     * @param error     SslError
     */
    @Override
    public void onReceivedSslError(final WebView view,
        final SslErrorHandler handler, final SslError error) {
        final SslCertificate cert = error.getCertificate();
        // ログ用メッセージ（出力はしない）
        new StringBuilder("onReceivedSslError err cert:").append(cert.toString());

        X509Certificate defCert = null;
        // The bundled certificate is read from assets. Any failure here leaves defCert null, which
        // leads to the dialog.
        try {
            final CertificateFactory cf = CertificateFactory.getInstance("X.509");
            final InputStream in = activity.getResources().getAssets().open("nana/mb7.game.sp.mbga.jp.cer");
            try {
                defCert = (X509Certificate) cf.generateCertificate(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (final Exception e) {
        }

        boolean enableSslCheck = false;
        // SslCertificate.getX509Certificate exists only from API 29, so older devices always get
        // the dialog.
        if (defCert != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final SslCertificate defCa = new SslCertificate(defCert);
            // ログ用メッセージ（出力はしない）
            new StringBuilder("onReceivedSslError def cert:").append(defCa.toString());

            final X509Certificate errCert = cert.getX509Certificate();
            // X509Certificate.equals compares the encoded forms, so only the same certificate
            // matches.
            if (errCert != null && defCert.equals(errCert)) {
                enableSslCheck = true;
            }
        }

        if (enableSslCheck) {
            // 同梱証明書と一致すれば続行
            handler.proceed();
        } else {
            // 接続確認ダイアログを表示
            final AlertDialog.Builder builder =
                new AlertDialog.Builder(view.getContext());
            builder.setTitle("接続確認");
            builder.setMessage("SSL証明書が正しくないページに移行します。\n接続してもよろしいですか？");
            // Both buttons and the back key call cancel on the handler, so only the certificate
            // match above reaches proceed.
            builder.setPositiveButton("はい", new SslProceedListener(this, handler));
            builder.setNegativeButton("いいえ", new SslCancelListener(this, handler));
            builder.setOnKeyListener(new SslKeyListener(this, handler));

            final AlertDialog dialog = builder.create();

            // A touch outside cannot close the dialog. Only the buttons or the back key end it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * リダイレクト時に呼ばれる.
     *
     * @param view   WebView
     * @param request WebResourceRequest
     * @return boolean
     */
    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true stops WebView from loading the request itself, and WebLoader reissues it
        // through M7WebView.
        log("redirect request: " + request.getUrl().toString());
        WebLoader.load(view, request.getUrl().toString());
        redirected = true;
        return true;
    }

    /**
     * Form of the callback used by older API levels, with the same behaviour as the request-based
     * one.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        log("redirect: " + url);
        WebLoader.load(view, url);
        redirected = true;
        return true;
    }
}
