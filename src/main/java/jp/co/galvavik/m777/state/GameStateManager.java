/*
 * Lazily created singleton holding no state of its own. isReady defers entirely to PlayableState,
 * which needs drawing allowed and a running game screen.
 */
package jp.co.galvavik.m777.state;

/**
 * ダイアログや購入を出してよい状態かどうか。
 */
public final class GameStateManager {

	private static GameStateManager instance;

	public static synchronized GameStateManager getInstance() {
		if (instance == null) {
			instance = new GameStateManager();
		}
		return instance;
	}

	public boolean isReady() {
		return PlayableState.getInstance().isPlayable();
	}

	private GameStateManager() {
	}
}
