/*
 * Callback that JsonResponseHandler.onFinish invokes on a sender implementing it.
 */
package com.ralnevan.android.network.queue;

public interface RequestStartListener {
    public void onStart();

}
