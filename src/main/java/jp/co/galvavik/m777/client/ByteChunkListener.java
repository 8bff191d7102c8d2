/*
 * Callback interface that receives a list of byte arrays in one call.
 */
package jp.co.galvavik.m777.client;

import java.util.List;

public interface ByteChunkListener {

    public void onChunksReceived(List<byte[]> images);
}
