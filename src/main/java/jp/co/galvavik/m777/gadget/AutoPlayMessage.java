/*
 * Picks the status text for auto play from deadlines and flags held in the inherited message
 * state. extendAutoPlayMessage opens a five-second auto-play window when auto is on, or moves the
 * wait deadline three seconds ahead when it is off. buildMessage checks those deadlines against
 * the clock on each call. The round-end and wait hooks are left empty here.
 */
package jp.co.galvavik.m777.gadget;

import jp.co.galvavik.m777.item.ItemManager;
import jp.co.galvavik.m777.state.AutoModeState;
import jp.co.galvavik.m777.state.StateController;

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

	@Override
	public final void extendAutoPlayMessage() {
		if (playState.isAuto()) {
			autoStopRequested = false;
			autoPlayMessageUntil = System.currentTimeMillis() + 5000;
		} else {
			waitMessageUntil = System.currentTimeMillis() + 3000;
		}
	}

	@Override
	protected final String buildMessage() {
		// roundEnded is consumed here, so only the first build after a round end returns empty and
		// closes the auto-play window.
		if (roundEnded) {
			roundEnded = false;
			autoPlayMessageUntil = 0;
			return "";
		}
		
		if (playState.isAuto()) {
			long cur = System.currentTimeMillis();
			if (autoPlayMessageUntil > cur) {
				StringBuilder sb = new StringBuilder();
				// Blinks the first line by wall-clock time: it shows in the first 500 ms of each
				// second, e.g. at a remainder of 200 it shows and at 700 it does not. The newline
				// is always added, which keeps the account text on the second line.
				if (cur % 1000 < 500) {
					sb.append(SlotMessage.AutoPlay.mPachinkoMessage);
				}
				sb.append("\n");
				if (!accountInfo.hasAutoOrStopActive()) {
					sb.append(SlotMessage.Account.mPachinkoMessage);
				}
				return sb.toString();
			} else {
				return "";
			}
		}
		// Reached only with auto off; a pending stop request takes priority over the wait message.
		if (autoStopRequested && !playState.isAuto()) {
			return SlotMessage.AutoStop.mPachinkoMessage;
		}
		if (!playState.isAuto()) {
			// The wait message appears only after waitMessageUntil has passed.
			if (waitMessageUntil < System.currentTimeMillis()) {
				return SlotMessage.Wait.mPachinkoMessage;
			}
		}
		return "";
	}
	
}
