/*
 * Key handler for the WebView dialog. The back key walks back through the WebView history and,
 * when no history is left, closes the screen through the worker; the menu key is swallowed.
 */
package jp.co.galvavik.m777.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import net.m777.town.M7WebView;
import net.m777.town.jsinterface.JsWebViewWorker;

final class KeyBackListener implements DialogInterface.OnKeyListener {

	final WebViewDialog owner;
	final M7WebView webView;
	final JsWebViewWorker worker;

	/**
	 * リスナー
	 *
	 * @param instance ダイアログfragment本体
	 */
	KeyBackListener(WebViewDialog instance, M7WebView webview, JsWebViewWorker worker) {
		this.owner = instance;
		this.webView = webview;
		this.worker = worker;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// バックキーなどのアクションが履歴に従うようにする
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			final int KEY_CODE = event.getKeyCode();

			if (KEY_CODE == KeyEvent.KEYCODE_BACK) {
				if (this.webView.canGoBack()) {
					// WebViewの履歴を戻る
					this.webView.goBack();
				} else {
					// close
					this.worker.onAnotherScreenClosed();
				}
				// Back is consumed both when it goes back in the history and when it closes the
				// screen.
				return true;
			} else if (KEY_CODE == KeyEvent.KEYCODE_MENU) {
				// メニューボタンは無視します
				return true;
			}
		}

		return false;
	}
}
