/*
 * Holds the play state and, when a game fragment is attached, runs its pending dialogs as play
 * stops.
 */
package jp.co.galvavik.m777.state;

import jp.co.galvavik.m777.BaseGameFragment;

public final class StateController {
    public int phaseCount;
    public BaseGameFragment game;
    /** ステータス */
    public PlayState state = PlayState.STOP;

    public final void setState(final PlayState state) {
        this.state = state;

	    // Nothing else happens unless a game is attached and the new state is `STOP`. Other states
	    // only store the value.
	    if (this.game != null && state == PlayState.STOP) {
		    final BaseGameFragment game = this.game;
		    // 停止時は積まれている処理の先頭だけを実行して残りを破棄する
		    if (state == PlayState.STOP && !game.pendingDialogs.isEmpty()) {
			    // Auto mode is stopped before the queued work runs, so that work sees auto play as
			    // off. Only the first queued entry is run; the rest are discarded, and an empty
			    // message is then posted.
			    game.autoMode.setMode(AutoMode.STOP);
			    game.pendingDialogs.pop().execute();
			    game.pendingDialogs.clear();
			    game.postMessage("");
		    }
	    }
    }

    public enum PlayState {
	    STOP, ROUND, BET;

	    public final boolean isStop() {
	    	return this == STOP;
	    }
    }

    public static final class PhaseConstants {
        public static final int PHASE_1 = 1;
        public static final int PHASE_2 = 2;
        public static final int PHASE_3 = 3;
        public static final int PHASE_4 = 4;
        private static final int[] PHASES = {PHASE_1, PHASE_2, PHASE_3, PHASE_4};

        protected PhaseConstants() {
        }
    }
}
