/*
 * A web-view dialog for upgrading a user account, whose page ends the flow by loading an ngcore
 * upgrade_callback URL. The client reads a status from that URL, logs an error status and cancels
 * the dialog. Cancelling dismisses the dialog, so the dismiss listener then runs the
 * Ralnevan.OnUpgradeDialogComplete handler registered under this dialog's view id and removes it
 * from CallbackRegistry.
 */
package com.ralnevan.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;

import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.jp.widget.JPWebView;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.UrlUtils;

public class UpgradeUserDialog extends PartialViewDialog {

    public UpgradeUserDialog(Context context, int theme) throws SDKException {
        super(context, theme);
        
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
				Logger.debug("UpgradeUserDialog", "WebView dialog onDismiss");
                String key = Integer.toString(getViewId());
                // The cast expects an OnUpgradeDialogComplete under this key, and any other stored
                // type throws here.
                Ralnevan.OnUpgradeDialogComplete handler = (Ralnevan.OnUpgradeDialogComplete) CallbackRegistry.getInstance().get(key);
                if (handler != null) {
                    handler.onDismiss();
                    
                    Logger.debug("UpgradeUserDialog", "Now callback " + Integer.toString(getViewId()) + " is poped");
                    // Removing the entry after the call means the handler runs at most once for
                    // this key.
                    CallbackRegistry.getInstance().pop(key);
                } else {
                    Logger.error("UpgradeUserDialog","Invalid callback!");
                }
            }
        });
				
    }

    @Override
    protected void createWebView() throws SDKException {
        JPWebView webView = new JPWebView(getOwnerActivity());
        this.setWebClient(new UpgradeUserWebViewClient(webView));
        this.setWebView(webView);
    }
    
    private class UpgradeUserWebViewClient extends PartialViewDialog.PartialViewWebClient  {
        public UpgradeUserWebViewClient(WebView webView) throws SDKException {
            super(webView);
        }
        
        @Override
        protected void handleNgcoreCommand(WebView view, String url, Bundle params) throws SDKException {
            super.handleNgcoreCommand(view, url, params);

            if (url.startsWith("ngcore:///upgrade_callback")) {
                // The status is taken from the callback URL's parameters, which UrlUtils turns
                // into a Bundle.
                Bundle bundle = UrlUtils.parseUrlToBundle(url);
                
                String status = bundle.getString("status");

                if (status.equals("success")){

                } else if (status.equals("already_upgraded")){
                
                } else if (status.equals("cancel")){
                
                } else if (status.equals("error")){
                    Logger.error("UpgradeUserDialog", "Error. User upgrade failed.");
                }
				// Any status, listed here or not, reaches this cancel, so every upgrade_callback
				// closes the dialog and leads to the dismiss callback.
				cancel();
            }        
        }

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Logs the failure only when debug logging is on, then leaves the handling to the base
		// client.
		Logger.debug("UpgradeUserDialog", "onReceivedError" + errorCode + ":" + description + ":" + failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

    }
}
