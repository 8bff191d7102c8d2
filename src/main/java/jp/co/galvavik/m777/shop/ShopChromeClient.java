/*
 * Reflects page loading in the shop's horizontal progress bar and in the window title. In
 * debuggable builds it also shows JavaScript console messages in a dialog.
 */
package jp.co.galvavik.m777.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.util.AppLauncher;

/**WebChromeClient*/
public final class ShopChromeClient extends WebChromeClient {

    private final Activity activity;
    private final ProgressBar progressBar;

    public ShopChromeClient(final Activity activity) {
        this.activity = activity;
        // findViewById returns null when the layout lacks this id, and onProgressChanged then
        // skips the bar.
        progressBar = (ProgressBar)activity.findViewById(R.id.progressbar_horizontal);
    }

    @Override
    public final void onConsoleMessage(final String message, final int lineNumber, final String sourceId) {
        if (AppLauncher.isDebuggable()) {
            String errMsg = message + "\n -- From line " + lineNumber + " of " + sourceId;
            new AlertDialog.Builder(activity).setMessage(errMsg).setTitle("Error - Web Console")
                    .setPositiveButton("閉じる", null).create().show();
        }
    }

    @Override
    public final void onProgressChanged(final WebView view, final int newProgress) {
        if (progressBar == null) {
            return;
        }
        // Any progress report shows the bar again, so a new page load after a finished one makes
        // it visible.
        if (!progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(newProgress);
        // At 100 the bar is hidden right after being set, so it is gone once loading ends.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        }

        // タイトル表示
        activity.setTitle("Loading...");
        // Activity progress runs from 0 to 10000, so the WebView's 0 to 100 is scaled by 100; for
        // example, 45 becomes 4500.
        activity.setProgress(newProgress * 100);
        if (newProgress == 100) {
            // 読み込み完了時はアプリ名に戻す
            activity.setTitle(R.string.app_name);
        }
    }
}
