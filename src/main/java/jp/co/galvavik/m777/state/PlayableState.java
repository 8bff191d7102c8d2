/*
 * Lazily created singleton. isPlayable is true only when drawable is set and GameRunState reports
 * the game screen as running.
 */
package jp.co.galvavik.m777.state;

/**
 * 遊技できるかどうか。描画できない(保存エラー等)間は遊技させない。
 */
public final class PlayableState {

	private static PlayableState instance;

	/** 描画可能なら true */
	public boolean drawable = true;

	public static synchronized PlayableState getInstance() {
		if (instance == null) {
			instance = new PlayableState();
		}
		return instance;
	}

	public boolean isPlayable() {
		return drawable && GameRunState.getInstance().isRunning();
	}

	private PlayableState() {
	}
}
