/*
 * TimerTask that updates SlotGameView's FrameStats timing and then runs one onFrame of that view.
 */
package jp.obdelor.slot;

import java.util.TimerTask;

final class FrameTask extends TimerTask {

	final SlotGameView owner;

	FrameTask(final SlotGameView view) {
		owner = view;
	}

	// Measures frames per second over every 60 frames, then runs one frame
	@Override
	public final void run() {
		final SlotGameView.FrameStats frameStats = owner.frameStats;
		if (frameStats.frameCount == 0) {
			frameStats.lastTime = System.currentTimeMillis();
		}
		if (frameStats.frameCount >= 60) {
			final long currentTimeMillis = System.currentTimeMillis();
			// Average milliseconds per frame over the window, inverted: 60 frames in 2000 ms gives
			// 33.3 ms each, so fps is 30.
			frameStats.fps = 1000.0 / ((currentTimeMillis - frameStats.lastTime) / 60.0);
			frameStats.frameCount = 0;
			frameStats.lastTime = currentTimeMillis;
		}
		frameStats.frameCount++;
		owner.onFrame();
	}
}
