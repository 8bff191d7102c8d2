/*
 * Callback interface reporting a ServerResponse together with an integer error type.
 */
package jp.co.galvavik.m777.client;

import jp.co.galvavik.m777.b.ServerResponse;

public interface ErrorListener {

    public void onError(ServerResponse error, int errorType);
}
