/*
 * Shows a URL in a WebView hosted by a dialog. createWithUrl() stores the url in the arguments and
 * showIn() shows the dialog. onActivityCreated sizes the window and connects the back key, close
 * button and JavaScript interface "m7" to one JsWebViewWorker, sets the WebView clients and then
 * loads the url. The static instance field refers to the dialog once setup is done and is cleared
 * by dismiss() or onDestroy(). onDestroy uses the dialog kept in webViewHostDialog to stop and
 * destroy the WebView.
 */
package jp.co.galvavik.m777.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;

import jp.co.galvavik.m777.R;

import net.m777.town.M7WebView;
import net.m777.town.WebLoader;
import net.m777.town.jsinterface.JsWebViewWorker;

/**
 * URLをWebViewで表示するダイアログ
 *
 */
public final class WebViewDialog extends DefaultDialogFragment {

	/**
	 * 表示中のダイアログinstance
	 */
	private static WebViewDialog instance = null;

	/**
	 * WebViewを保持するダイアログ（破棄時の解放用）
	 */
	private Dialog webViewHostDialog = null;

	/**
	 * @return インスタンス
	 */
	public static WebViewDialog getInstance() {
		// Returns null until onActivityCreated has finished, and again after dismiss() or this
		// dialog's onDestroy().
		return instance;
	}

	/**
	 * 生成です。ダイアログを表示したい場合はshowIn()してください。
	 *
	 * @return ダイアログFragment
	 * @see WebViewDialog#showIn
	 */
	public static WebViewDialog createWithUrl(String url) {
		// No target fragment is set; the url is read back from the arguments during setup.
		final WebViewDialog fragment = new WebViewDialog();
		fragment.ensureArguments();
		fragment.getArguments().putString("url", url);
		return fragment;
	}

	/**
	 * ダイアログを開く。
	 *
	 * @param fm
	 */
	public final void showIn(FragmentManager fm) {
		// The dialog is always shown under the fixed tag "webview_dialog".
		super.show(fm, "webview_dialog");
	}

	@Override
	protected final int getLayoutResource() {
		return R.layout.m7_webview_dialog;
	}

	@Override
	public final void dismiss() {
		// instance is cleared before super.dismiss(), so getInstance() stops returning this dialog
		// as soon as closing starts.
		instance = null;
		super.dismiss();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final Dialog d = getDialog();
		this.webViewHostDialog = d;

		// ウィンドウサイズ決定
		Rect dialogRect = new Rect();
		Window dialogWindow = d.getWindow();
		dialogWindow.getDecorView().getWindowVisibleDisplayFrame(dialogRect);
		WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
		dialogParams.copyFrom(dialogWindow.getAttributes());
		// The width is taken from the visible display frame; for example, a frame spanning 0 to
		// 1080 gives 1080. The height fills the parent and the window is centered.
		dialogParams.width = dialogRect.width();
		dialogParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogParams.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(dialogParams);

		// JSを介してactivityと繋がるworker生成
		JsWebViewWorker worker = new JsWebViewWorker(getActivity());

		// webviewの諸設定
		M7WebView webView = (M7WebView)d.findViewById(R.id.dialog_webview);
		// キーリスナー
		d.setOnKeyListener(new KeyBackListener(this, webView, worker));
		// 閉じるボタンのリスナーを設定
		ImageView closeButton = (ImageView)d.findViewById(R.id.dialog_webview_closebutton);
		closeButton.setOnClickListener(new CloseClickListener(this, worker));
		// WebViewを表示
		webView.setVisibility(View.VISIBLE);

		// スクロールバーを配置せずにWebViewの上に被せる。
		webView.setVerticalScrollbarOverlay(true);
		// 横幅スクロールさせない
		webView.setHorizontalScrollBarEnabled(false);
		// WebView内でズームコントロールを出現させない
		webView.getSettings().setBuiltInZoomControls(false);
		// ズーム機能OFF
		webView.getSettings().setSupportZoom(false);

		// フォーカスを設定
		webView.requestFocus(View.FOCUS_DOWN);
		// 各種イベントリスナーの実装
		webView.setWebViewClient(new DialogWebViewClient(this, getActivity(), webView));
		// ProgressChromeClient reads the progress bar from getDialog() when it is constructed, so
		// it must be created here, after the dialog exists.
		webView.setWebChromeClient(new ProgressChromeClient());
		// 長押しメニュー禁止
		webView.setOnLongClickListener(new LongClickListener(this));

		// localStorageのパスを設定
		File localStorage = getActivity().getApplicationContext().getDir("localstorage", Context.MODE_PRIVATE);
		String storageDir = localStorage.getPath();
		// DOMストレージとJavaScriptを有効化
		webView.getSettings().setDomStorageEnabled(true);
		// DOM storage uses the app-private "localstorage" directory as its database path.
		webView.getSettings().setDatabasePath(storageDir);
		webView.getSettings().setJavaScriptEnabled(true);

		// JsOperator用Interfaceを設定（第２引数がキーワードでwindow.m7でwebview内から触れるようになる）
		webView.addJavascriptInterface(worker, "m7");

		// ロード
		WebLoader.load(webView, getArguments().getString("url"));

		// instance is set last, so getInstance() returns this dialog only after all setup and the
		// load call.
		instance = this;
	}

	@Override
	public final void onDestroy() {
		// instance is cleared only if it still refers to this dialog, so an entry for a newer
		// dialog is kept.
		if (instance == this) {
			instance = null;
		}
		// WebViewのリソースを解放
		Dialog d = this.webViewHostDialog;
		this.webViewHostDialog = null;
		// The dialog is null if it was never set up, and cleanup is then skipped.
		if (d != null) {
			try {
				FrameLayout top = (FrameLayout)d.findViewById(R.id.webview_dialog_top);
				M7WebView webView = (M7WebView)d.findViewById(R.id.dialog_webview);
				// The WebView is stopped and its clients are detached before it is removed from
				// its parent and destroyed. Any exception is swallowed, so super.onDestroy() still
				// runs.
				webView.stopLoading();

				webView.setWebChromeClient(null);
				webView.setWebViewClient(null);

				unregisterForContextMenu(webView);
				webView.removeAllViews();
				top.removeView(webView);
				webView.destroy();
			} catch (Exception e) {
				// 破棄中の例外は無視する
			}
		}

		super.onDestroy();
	}

	/******************************
	 * Listener class
	 *****************************/

	private final class ProgressChromeClient extends WebChromeClient {
		/**
		 * 読み込み進捗表示用のプログレスバー
		 */
		private final ProgressBar progressBar = (ProgressBar)getDialog().findViewById(R.id.dialog_webview_progressbar);

		public ProgressChromeClient() {
			super();
		}

		@Override
		public final void onProgressChanged(WebView view, int progress) {
			// If the layout has no progress bar, the field is null and progress updates do
			// nothing.
			if (this.progressBar == null) {
				return;
			}

			if (!this.progressBar.isShown()) {
				this.progressBar.setVisibility(View.VISIBLE);
			}

			this.progressBar.setProgress(progress);
			// Example: progress 30, then 70, shows the bar at those values; 100 sets the value and
			// then hides the bar until a later update shows it again.
			if (progress == 100) {
				this.progressBar.setVisibility(View.GONE);
			}
		}
	}
}
