/*
 * A web-view dialog for inviting players. After its base class handles each ngcore command, it
 * reports sent invitations to a callback that it looks up in CallbackRegistry by this dialog's
 * view id.
 */
package com.ralnevan.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;

import com.ralnevan.android.jp.widget.JPWebView;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.Logger;

public class PlayerInviterDialog extends PartialViewDialog {

	public PlayerInviterDialog(Context context, int theme) throws SDKException {

		super(context, theme);

		this.setOnDismissListener(new PlayerInviterDismissListener(this));

		this.setBackEnabled(false);
	}

	@Override
	protected void createWebView() throws SDKException {
		JPWebView webView = new JPWebView(getOwnerActivity());
		this.setWebClient(new PlayerInviterWebViewClient(webView));
		this.setWebView(webView);
	}

	private class PlayerInviterWebViewClient extends PartialViewDialog.PartialViewWebClient  {
		public PlayerInviterWebViewClient(WebView webView) throws SDKException {
			super(webView);
		}

		@Override
		protected void handleNgcoreCommand(WebView view, String url, Bundle params) throws SDKException {
			super.handleNgcoreCommand(view, url, params);

			// The key is the view id in decimal. A missing handler is logged and ends the method
			// for every command, not just for the invite commands.
			String key = Integer.toString(getViewId());
			// The cast throws if another type is stored under this key, and the handler stays
			// registered after use.
			Service.OnPlayerInviterComplete handler = (Service.OnPlayerInviterComplete) CallbackRegistry.getInstance().get(key);
			if(handler == null) {
				Logger.error("PlayerInviterDialog","Invalid callback!");
				return;
			}

			if (url.startsWith("ngcore:///invitation_sent") || url.startsWith("ngcore:///users_invited")) {
				// The invite list is read from the "inv_list" values in the URL fragment and
				// handed as is to onInviteSent.
				java.util.List<String> bundleInvitationToSend = getFragmentValues(url, "inv_list");
			    handler.onInviteSent(bundleInvitationToSend);
			}
		}
	}
}
