/*
 * A web-view dialog for sharing a message. On dismiss it runs a Service.DismissListener found in
 * CallbackRegistry under this dialog's view id and then removes that entry.
 */
package com.ralnevan.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;

import com.ralnevan.android.jp.widget.JPWebView;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.jp.Service;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.Logger;

public class ShareMessageDialog extends PartialViewDialog {

	public ShareMessageDialog(Context context, int theme) throws SDKException {
		super(context, theme);
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Logger.debug("ShareMessageDialog", "WebView dialog onDismiss");
				// The key is the view id in decimal, the same string form that
				// CallbackRegistry.push gives its counter keys.
				String key = Integer.toString(getViewId());
            Service.DismissListener handler = (Service.DismissListener) CallbackRegistry.getInstance().get(key);
            if(handler != null) {
					handler.onDismiss();
					// Because the entry is popped after onDismiss, a later dismiss finds nothing
					// and logs an error instead of calling the handler twice.
					CallbackRegistry.getInstance().pop(key);
				} else {
					Logger.error("ShareMessageDialog", "Invalid callback!");
				}
			}
		});
	}

	@Override
	protected void createWebView() throws SDKException {
		JPWebView webView = new JPWebView(getOwnerActivity());
		this.setWebClient(new ShareMessageWebViewClient(webView));
		this.setWebView(webView);
	}

	private class ShareMessageWebViewClient extends PartialViewDialog.PartialViewWebClient {
		public ShareMessageWebViewClient(WebView webView) throws SDKException {
			super(webView);
		}

		@Override
		protected void handleNgcoreCommand(WebView view, String url, Bundle params) throws SDKException {
			// Every command goes through the base client first, before this class checks the URL.
			super.handleNgcoreCommand(view, url, params);

			if (url.startsWith("ngcore:///share_message_sent")) {
			}
		}
	}
}
