package jp.co.galvavik.m777;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jp.co.galvavik.m777.util.AppLauncher;

/** FAQ画面Activity. */
public class FaqActivity extends M777Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme is set before super.onCreate so the window is built with it. Both
    // requestWindowFeature calls must come before setContentView.
    setTheme(R.style.Moba7Theme);
    super.onCreate(savedInstanceState);
    // no title bar.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // progress bar.
    requestWindowFeature(Window.FEATURE_PROGRESS);

    // The extra is appended as is after scheme and host. If it is missing, string concatenation
    // adds the literal text "null" to the target.
    String url = getIntent().getStringExtra("url");

    WebView webView = new WebView(this);
    if (Build.VERSION.SDK_INT >= 21) {
      // Insecure content is never loaded into a secure page. The setter exists only from
      // API 21, so older devices skip it.
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
    webView.setVerticalScrollbarOverlay(true);
    webView.setHorizontalScrollBarEnabled(false);
    webView.getSettings().setBuiltInZoomControls(false);
    webView.getSettings().setSupportZoom(false);
    webView.requestFocus(View.FOCUS_DOWN);
    webView.setWebViewClient(new FaqWebViewClient(FaqActivity.this));
    webView.setOnLongClickListener(new FaqLongClickListener(FaqActivity.this));
    webView.getSettings().setJavaScriptEnabled(true);
    // WebView is main view of the screen.
    setContentView(webView);

    // prepare cookies.
    String m7UrlRoot = AppLauncher.getHost();
    String m7UrlRootWithScheme = AppLauncher.getScheme() + "://" + m7UrlRoot;
    final String target = m7UrlRootWithScheme + url;

    CookieManager.getInstance().setAcceptCookie(true);
    new StringBuilder("FAQ Activity. has Cookies:")
        .append(CookieManager.getInstance().getCookie(m7UrlRootWithScheme));

    webView.loadUrl(target);
  }
}
