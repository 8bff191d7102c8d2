/*
 * Sets up a web view with JavaScript and database storage on, scroll bars hidden and shared
 * fill-parent layout parameters. File inputs on its pages are answered by FileChooserChromeClient,
 * which opens an image picker through RalnevanProxyActivity and hands the chosen Uri back via
 * FileChooserResultListener.
 */
package com.ralnevan.android.jp.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ralnevan.android.activity.RalnevanProxyActivity;

public class JPWebView extends WebView {
    /**
     * Answers page file inputs with images picked through RalnevanProxyActivity. Only one upload
     * callback is held at a time.
     */
    public static class FileChooserChromeClient extends WebChromeClient {
        static String TAG = "JPUIWebChromeClient";

        /**
         * Set when a picker opens and cleared by FileChooserResultListener after it answers; a
         * second chooser before then replaces it.
         */
        ValueCallback<Uri> uploadCallback;

        private void setUploadCallback(ValueCallback<Uri> uploadCallback) {
            this.uploadCallback = uploadCallback;
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            openFileChooser(uploadFile, "", "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            openFileChooser(uploadFile, acceptType, "");
        }

        /**
         * acceptType and capture are ignored, so the picker always asks for any image. Request
         * code 1 has to match the check in FileChooserResultListener.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            setUploadCallback(uploadFile);

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            RalnevanProxyActivity.startActivityForResultViaProxy(null, i, 1, new FileChooserResultListener(this));
        }
    }

    static final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            LayoutParams.FILL_PARENT,
            LayoutParams.FILL_PARENT);

    public JPWebView(Context context) {
        super(context);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        getSettings().setJavaScriptEnabled(true);

        setWebChromeClient(new FileChooserChromeClient());

        setLayoutParams(layoutParams);
        getSettings().setDatabaseEnabled(true);
    }

}
