/*
 * Callback interface for start, progress (current of max) and finish events.
 */
package jp.co.galvavik.m777.client;

public interface ProgressCallback {

    public void onStart();

    public void onProgress(long current, long max);

    public void onFinish();
}
