/*
 * Passes the result of the image picker started by JPWebView.FileChooserChromeClient back to the
 * web page through the client's pending upload callback, then clears that callback.
 */
package com.ralnevan.android.jp.widget;

import android.content.Intent;
import android.net.Uri;

import com.ralnevan.android.activity.RalnevanProxyActivity;
import com.ralnevan.android.utils.Logger;

class FileChooserResultListener implements RalnevanProxyActivity.ResultCallback {
    final JPWebView.FileChooserChromeClient chromeClient;

    FileChooserResultListener(JPWebView.FileChooserChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public void onPreLaunch(RalnevanProxyActivity proxyActivity) {
    }

    @Override
    public void onResult(RalnevanProxyActivity proxyActivity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (chromeClient.uploadCallback == null)
                return;
            // Stays null when the picker was cancelled or returned no data, so the page is still
            // answered.
            Uri result = null;
            if (data != null && resultCode == RalnevanProxyActivity.RESULT_OK)
                result = data.getData();
            chromeClient.uploadCallback.onReceiveValue(result);
            // Cleared so a later result cannot reach a callback that was already answered.
            chromeClient.uploadCallback = null;
            Logger.error(JPWebView.FileChooserChromeClient.TAG, "mUploadFile.onReceiveValue(" + result + ")");
        }
    }
}
