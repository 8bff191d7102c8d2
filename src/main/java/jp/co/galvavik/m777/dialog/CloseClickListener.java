/*
 * Click handler for the WebView dialog's close button. Each click only tells the shared
 * JsWebViewWorker that the other screen has closed; the back key and the page script use the same
 * worker.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

import net.m777.town.jsinterface.JsWebViewWorker;

final class CloseClickListener implements View.OnClickListener {

	final WebViewDialog owner;
	final JsWebViewWorker worker;

	/**
	 * リスナー
	 *
	 * @param instance ダイアログfragment本体
	 */
	CloseClickListener(WebViewDialog instance, JsWebViewWorker worker) {
		this.owner = instance;
		this.worker = worker;
	}

	@Override
	public final void onClick(View v) {
		this.worker.onAnotherScreenClosed();
	}
}
