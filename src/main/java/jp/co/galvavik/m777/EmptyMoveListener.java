/*
 * Error listener for the loading fragment whose callback does nothing, so any server error passed
 * to it is dropped.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.client.ErrorListener;
import jp.co.galvavik.m777.b.ServerResponse;

final class EmptyMoveListener implements ErrorListener {
    final LoadingFragment fragment;

    EmptyMoveListener(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void onError(ServerResponse errorMessage, int responseCode) { }
}
