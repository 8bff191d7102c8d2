/*
 * Chooses the status text shown during play from the auto mode, the account's auto or stop items,
 * the game state and two time windows. Callers set flags through the mark and extend methods and
 * through onRoundEnded, then call updateMessage to rebuild the text. hasMessageChanged and
 * getMessage follow; getMessage records what was last handed out, so the same text is not reported
 * as changed twice.
 */
package jp.co.galvavik.m777.gadget;

import jp.co.galvavik.m777.item.ItemManager;
import jp.co.galvavik.m777.state.AutoModeState;
import jp.co.galvavik.m777.state.StateController;

public class SlotMessageState {
    /**
     * Time in ms until which the auto-play text is shown; set to 0 when a round end is handled.
     */
    protected long autoPlayMessageUntil;
    protected final AutoModeState playState;
    protected final ItemManager accountInfo;
    protected final StateController gameState;

    protected String currentMessage;
    protected boolean autoStopRequested;
    protected boolean accountStopRequested;
    protected boolean roundEnded;
    protected String lastMessage = "";
    /**
     * The wait text is held back until this time.
     */
    protected long waitMessageUntil;

    public SlotMessageState(StateController controller, AutoModeState autoController, ItemManager accountController) {
        gameState = controller;
        playState = autoController;
        accountInfo = accountController;
    }

    public final boolean hasMessageChanged() {
        // Before the first updateMessage, currentMessage is null, which counts as changed.
        return !lastMessage.equals(currentMessage);
    }

    public final String getMessage() {
        // Reading marks the text as seen, so hasMessageChanged stays false until updateMessage
        // produces different text.
        lastMessage = currentMessage;
        return currentMessage;
    }

    public final void updateMessage() {
        currentMessage = buildMessage();
    }

    public final void markStopRequested() {
        // Recorded only in auto mode while the account has no auto-or-stop item active.
        // buildMessage shows the auto-stop text only once auto mode has ended.
        if (playState.isAuto() && !accountInfo.hasAutoOrStopActive()) {
            autoStopRequested = true;
        }
    }

    public final void markAccountStopRequested() {
        if (playState.isAuto() && !accountInfo.hasAutoOrStopActive()) {
            accountStopRequested = true;
        }
    }

    public void extendWaitMessage() {
        // Holds back the wait text for 3 seconds from now.
        waitMessageUntil = System.currentTimeMillis() + 3000;
    }

    public void extendAutoPlayMessage() {
        // Shows the auto-play text for 5 seconds from now, as long as auto mode stays on.
        autoPlayMessageUntil = System.currentTimeMillis() + 5000;
    }

    public void onRoundEnded() {
        // roundEnded is set only outside auto mode, but both stop requests are cleared either way.
        if (!playState.isAuto()) {
            roundEnded = true;
        }
        autoStopRequested = false;
        accountStopRequested = false;
    }

    protected String buildMessage() {
        // Checked first and used up: the next call returns empty text once and closes the
        // auto-play window.
        if (roundEnded) {
            roundEnded = false;
            autoPlayMessageUntil = 0;
            return "";
        } else if (playState.isAuto()) {
            long nowMsec = System.currentTimeMillis();
            if (autoPlayMessageUntil > nowMsec) {
                StringBuilder builder = new StringBuilder();
                // The first line blinks, shown in the first half of each second and blank in the
                // second; a time ending in 300 ms shows it, one ending in 700 ms does not. The
                // newline is kept either way.
                if (nowMsec % 1000 < 500) {
                    builder.append(SlotMessage.AutoPlay.mSlotMessage);
                }
                builder.append("\n");
                if (!accountInfo.hasAutoOrStopActive()) {
                    builder.append(SlotMessage.Account.mSlotMessage);
                }
                return builder.toString();
            } else {
                return "";
            }
        } else if (autoStopRequested && !playState.isAuto()) {
            return SlotMessage.AutoStop.mSlotMessage;
        } else if (gameState.state != StateController.PlayState.ROUND && !playState.isAuto() && waitMessageUntil < System.currentTimeMillis()) {
            return SlotMessage.Wait.mSlotMessage;
        } else {
            return "";
        }
    }

    /**
     * Each entry pairs a pachinko text with a slot text, and buildMessage reads mSlotMessage.
     */
    enum SlotMessage {

        AutoPlay("玉射出中", "オートプレイ中です。"),
        Account("大当り終了後に自動で停止します。", "ボーナスが成立すると自動停止します。"),
        AutoStop("大当たりが終了しました。射出を停止しています。", "ボーナスが成立しました。\nオートプレイを停止します。"),
        Wait("オートボタンで射出を再開してください。", "オートボタンを押すとオートプレイ開始");

        final String mPachinkoMessage;
        final String mSlotMessage;

        SlotMessage(String pachinko, String slot) {
            mPachinkoMessage = pachinko;
            mSlotMessage = slot;
        }
    }
}
