/*
 * getInstance creates the one instance on its first call, under the class lock. Callers set active
 * directly, and PlayableState combines it with its drawable flag.
 */
package jp.co.galvavik.m777.state;

/**
 * ゲーム画面が表示中(開始～停止の間)かどうか。
 */
public final class GameRunState {

	private static GameRunState instance;

	/** 画面が動いている間 true */
	public boolean active;

	public static synchronized GameRunState getInstance() {
		if (instance == null) {
			instance = new GameRunState();
		}
		return instance;
	}

	/** 新しいゲーム画面のために状態を戻す */
	public static void prepare() {
		getInstance().active = false;
	}

	public boolean isRunning() {
		return active;
	}

	private GameRunState() {
	}
}
