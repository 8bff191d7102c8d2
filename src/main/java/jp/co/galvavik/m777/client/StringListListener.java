/*
 * Callback interface that receives a list of strings in one call.
 */
package jp.co.galvavik.m777.client;

import java.util.List;

public interface StringListListener {

    public void onStringsReceived(List<String> responses);
}
