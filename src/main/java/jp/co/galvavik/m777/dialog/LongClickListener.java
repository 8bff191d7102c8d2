/*
 * Long-click listener for the dialog's WebView. It returns false for every long click, so the
 * event is reported as not consumed.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

final class LongClickListener implements View.OnLongClickListener {

	final WebViewDialog owner;

	/**
	 * リスナー
	 *
	 * @param instance ダイアログfragment本体
	 */
	LongClickListener(WebViewDialog instance) {
		this.owner = instance;
	}

	@Override
	public final boolean onLongClick(View v) {
		return false;
	}
}
