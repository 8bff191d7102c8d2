/*
 * Collects the user ids reported by a friend-request web page and hands them to a registered
 * callback when the dialog is dismissed. The base constructor calls the overridden createWebView,
 * which installs a client that records ids from the friend_request_sent command. The dismiss
 * listener passes the recorded list to the Service.ListDismissListener stored in CallbackRegistry
 * under this dialog's view id.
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

import java.util.ArrayList;

public class FriendRequestSenderDialog extends PartialViewDialog {
    /**
     * Stays empty, and is delivered empty, when no friend_request_sent command arrives before
     * dismissal.
     */
    ArrayList<String> userIds = new ArrayList<String>();

    public FriendRequestSenderDialog(Context context, int viewId) throws SDKException {
        super(context, viewId);

        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.debug("FriendRequestSenderDialog", "WebView dialog onDismiss");
                // The callback is popped after use, so one registration yields at most one
                // onDismiss call; if nothing is registered, only an error is logged.
                Service.ListDismissListener listener =
                        (Service.ListDismissListener) CallbackRegistry.getInstance().get(Integer.toString(FriendRequestSenderDialog.this.getViewId()));
                if (listener != null) {
                    listener.onDismiss(userIds);
                    CallbackRegistry.getInstance().pop(Integer.toString(getViewId()));
                } else {
                    Logger.error("FriendRequestSenderDialog", "Invalid callback!");
                }
            }
        });
    }

    private class FriendRequestWebClient extends PartialViewDialog.PartialViewWebClient {

        public FriendRequestWebClient(WebView webView) throws SDKException {
            super(webView);
        }

        @Override
        protected void handleNgcoreCommand(WebView view, String url, Bundle bundle) throws SDKException {
            super.handleNgcoreCommand(view, url, bundle);
            if (url.startsWith("ngcore:///friend_request_sent")) {
                // A later friend_request_sent command replaces the earlier list rather than adding
                // to it.
                userIds = getFragmentValues(url, "user_ids");
            }
        }
    }

    @Override
    protected void createWebView() throws SDKException {
        JPWebView webView = new JPWebView(getOwnerActivity());
        setWebClient(new FriendRequestWebClient(webView));
        setWebView(webView);
    }
}
