package com.ralnevan.android.jp.widget;

import com.ralnevan.android.ConfirmDialogController;

/**
 * Calls onTimeout when the confirm dialog finishes. A null listener makes it do nothing.
 */
class ClientCallbackAdapter implements ConfirmDialogController.DialogDoneCallback {
    final NgcoreWebViewClient owner;
    final NgcoreWebViewClient.RetryListener listener;

    ClientCallbackAdapter(NgcoreWebViewClient owner, NgcoreWebViewClient.RetryListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onDone() {
        if (listener != null)
            listener.onTimeout();
    }
}
