package jp.co.galvavik.m777.gadget;

import jp.co.galvavik.m777.item.ItemManager;
import jp.co.galvavik.m777.state.AutoModeState;
import jp.co.galvavik.m777.state.StateController;

/**
 * Round-end and wait-extension callbacks are deliberately no-ops here.
 */
public final class AutoPlayMessage extends SlotMessageState {

	public AutoPlayMessage(
			final StateController stateController,
			final AutoModeState autoModeState,
			final ItemManager itemManager) {
		super(stateController, autoModeState, itemManager);
	}
	
	@Override
	public final void onRoundEnded() {
		// does nothing
	}

	@Override
	public final void extendWaitMessage() {
		// does nothing
	}

	/**
	 * While auto-playing, the auto message shows for 5 s from now. Otherwise the wait message is
	 * pushed back 3 s.
	 */
	@Override
	public final void extendAutoPlayMessage() {
		if (playState.isAutoPlaying()) {
			autoStopped = false;
			autoPlayUntil = System.currentTimeMillis() + 5000;
		} else {
			waitUntil = System.currentTimeMillis() + 3000;
		}
	}

	@Override
	protected final String buildMessage() {
		// A reset request is consumed once and also expires the auto-play message.
		if (resetPending) {
			resetPending = false;
			autoPlayUntil = 0;
			return "";
		}
		
		if (playState.isAutoPlaying()) {
			long cur = System.currentTimeMillis();
			if (autoPlayUntil > cur) {
				StringBuilder sb = new StringBuilder();
				// Blinks: the auto-play text shows only in the first 500 ms of each clock second.
				// The newline is always added, so the account line stays put.
				if (cur % 1000 < 500) {
					sb.append(SlotMessage.AutoPlay.mPachinkoMessage);
				}
				sb.append("\n");
				if (!accountInfo.hasAccount()) {
					sb.append(SlotMessage.Account.mPachinkoMessage);
				}
				return sb.toString();
			} else {
				return "";
			}
		}
		if (autoStopped && !playState.isAutoPlaying()) {
			return SlotMessage.AutoStop.mPachinkoMessage;
		}
		if (!playState.isAutoPlaying()) {
			// The wait message appears only after waitUntil has passed.
			if (waitUntil < System.currentTimeMillis()) {
				return SlotMessage.Wait.mPachinkoMessage;
			}
		}
		return "";
	}
	
}
