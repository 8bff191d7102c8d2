/*
 * WebView client for the dialog's WebView. It passes the activity and WebView to M7WebViewClient
 * and turns on logging by returning true from isLogEnabled().
 */
package jp.co.galvavik.m777.dialog;

import android.app.Activity;

import net.m777.town.M7WebView;
import net.m777.town.M7WebViewClient;

/**
 * ダイアログ内WebView用のクライアントクラスです。
 *
 */
final class DialogWebViewClient extends M7WebViewClient {

	final WebViewDialog owner;

	/**
	 * コンストラクタです。
	 */
	DialogWebViewClient(WebViewDialog owner, Activity activity, M7WebView webView) {
		super(activity, webView);

		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean isLogEnabled() {
		return true;
	}
}
