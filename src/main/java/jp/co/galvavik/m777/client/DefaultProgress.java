/*
 * onStart, onProgress and onFinish are all empty, so start, progress and finish events are
 * ignored.
 */
package jp.co.galvavik.m777.client;

/**
 * 進捗を表示しないリクエスト用の ProgressCallback
 */
public final class DefaultProgress implements ProgressCallback {

	static DefaultProgress instance;

	@Override
	public void onStart() {
	}

	@Override
	public void onProgress(long current, long max) {
	}

	@Override
	public void onFinish() {
	}
}
