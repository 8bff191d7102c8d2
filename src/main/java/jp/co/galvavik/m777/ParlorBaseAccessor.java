/*
 * Connects the game screen and the machine code to shared play state. It holds the play state,
 * game counts, user save data, items and settings, and exposes getters and notify callbacks that
 * the machine calls on bet, reel start and stop, and bonus start and end. A main loop is posted
 * onto a Handler. Each pass it schedules periodic server requests through the inner timer, saves
 * histories and user data under a lock, tracks a 30 second reel stop deadline, and pushes changed
 * counters to the segment views. Server responses return through the timer, which updates the
 * stored spec code and the server time used for item expiry. The constructor sets only the screen
 * and the timer, so every other collaborator field must be assigned before the main loop or any
 * callback runs.
 */
package jp.co.galvavik.m777;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import common.config.SpecLock;
import jp.co.galvavik.m777.client.RegularRequester;
import jp.co.galvavik.m777.client.ResultForwarder;
import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.api.dto.RegularRequestDto;
import jp.co.galvavik.m777.parser.ParseUtils;
import jp.co.galvavik.m777.api.request.FinishItemRequest;
import jp.co.galvavik.m777.dialog2.DebugInfo;
import jp.co.galvavik.m777.gadget.CountViewHolder;
import jp.co.galvavik.m777.gadget.RemainingCountViewController;
import jp.co.galvavik.m777.gadget.SlotMessageState;
import jp.co.galvavik.m777.history.BonusHistory;
import jp.co.galvavik.m777.item.ItemData2;
import jp.co.galvavik.m777.item.ItemManager;
import jp.co.galvavik.m777.item.ItemRule;
import jp.co.galvavik.m777.b.ErrorReporter;
import jp.co.galvavik.m777.preference.SettingsHolder;
import jp.co.galvavik.m777.state.AutoMode;
import jp.co.galvavik.m777.state.AutoModeState;
import jp.co.galvavik.m777.state.BonusSkipState;
import jp.co.galvavik.m777.state.CoinPack;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.PlayableState;
import jp.co.galvavik.m777.state.SaveData;
import jp.co.galvavik.m777.state.SoundPackState;
import jp.co.galvavik.m777.state.SpecManager;
import jp.co.galvavik.m777.state.StateController;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.PowerGaugeView;
import jp.co.galvavik.m777.util.SaveDataStore;
import jp.co.galvavik.m777.util.SaveNotifier;

/**
 * 画面操作用I/F
 */
public class ParlorBaseAccessor {

	/** 画面 */
	final BaseGameFragment screen;

	/** プレイステート */
	StateController playState;
	/** プレイステート表示コントローラ */
	SlotMessageState gameFlow;
	/** 台のゲーム回数管理クラス */
	GameCount gameCount;
	/** 自動モードかどうかの管理クラス */
	AutoModeState autoMode;
	/** セグ表示コントローラ */
	CountViewHolder statusDisplay;
	/** パワーゲージ */
	PowerGaugeView powerGauge;
	/** ユーザーの保存データ */
	SaveData userState;
	/** アイテム管理クラス */
	ItemManager itemManager;
	/** 残り回数表示コントローラ */
	RemainingCountViewController remainingCountView;
	/** スペック管理クラス */
	SpecManager spec;
	/** スキップ設定 */
	private BonusSkipState bonusSkipState = new BonusSkipState();
	/** プッシュ設定 */
	SettingsHolder pushPreference;
	/** 定期的なリクエストを生成 */
	RegularRequester requester;
	/** ボーナス履歴の文字列変換 */
	BonusController historyFormatter;
	/** 乱数生成機 */
	private final Random random = new Random();

	/** リールの停止時間 */
	final RoundTimer roundTimer = new RoundTimer();

	/** サーバーから取得した時間 */
	private long lastServerTime = 0L;

	/**
	 * コンストラクタ
	 * @param screen
	 */
	ParlorBaseAccessor(BaseGameFragment screen) {
		this.screen = screen;
		// The timer is an inner class bound to this instance. Its nextTime starts at 0, so the
		// first playable main loop pass already finds it due and schedules a request.
		this.regularTimer = new RegularRequestTimer();
	}

	/** リール停止待ち */
	private final class RoundTimer {
		/** リール停止の期限 */
		long roundEndTime;
		/** リール停止までの残り時間 */
		long remainingMillis;
		/** 期限切れ後の表示切り替え用フラグ */
		boolean toggleA;
		/**
		 * toggleB flips only on passes where toggleA was set, so once the deadline passes the
		 * warning alternates between shown and hidden on every other loop pass.
		 */
		boolean toggleB;
		/** フェーズ */
		StateController.PlayState phase = StateController.PlayState.STOP;
	}

	/** 画面Handler */
	private final Handler handler = new Handler();

	/** ボーナス履歴数 */
	@Deprecated
	public int m_bonusHistoryCnt;
	/** ボーナス種別 */
	@Deprecated
	public int[] m_bonusHistoryType = new int[100];
	/** ゲーム数 */
	@Deprecated
	public int[] m_bonusHistoryGame = new int[100];
	/** 獲得玉数 */
	@Deprecated
	public int[] m_bonusHistoryBall = new int[100];
	/** 履歴画像 */
	@Deprecated
	public int[] m_bonusHistoryImageId;

	/**
	 * Schedules periodic requests and receives their responses. runMainLoop refreshes lastTime
	 * each pass, nextTime is the deadline, and remainingMillis is their difference, which goes
	 * negative once the request is overdue.
	 */
	final class RegularRequestTimer implements StringListListener {

		long lastTime;
		long nextTime;
		long remainingMillis;

		/**
		 * Lets code that holds only the timer reach the enclosing accessor and its fields.
		 */
		ParlorBaseAccessor outer() {
			return ParlorBaseAccessor.this;
		}

		/**
		 * 次回の定期リクエスト時間を決めてリクエストする.
		 */
		public final void scheduleNext() {
			final int offset = 20000/* 20秒 */;
			final int timeout = 40000/* 40秒 */;
			// Shifting right by one clears the sign bit, so the modulo is non-negative and the
			// deadline falls 20000 to 59999 ms after the last loop tick. Example: a random value
			// of 0x80000005 becomes 1073741826, and 1073741826 % 40000 = 21826, so nextTime =
			// lastTime + 41826.
			nextTime = offset + (random.nextInt() >>> 1) % timeout + lastTime;
			// The request goes out immediately, and the new deadline only gates the following one.
			// This timer is passed as the listener, so the response arrives in onStringsReceived.
			requester.requestRegular(this);
		}

		@Override
		public final void onStringsReceived(List<String> strings) {
			RegularRequestDto regularDto = ParseUtils.parseInfo(strings);
			new StringBuilder().append(getClass().getSimpleName()).append("#regularDto: ").append(regularDto);
			// A finished report clears the skip flag set by notifyFinishBonusUpWithoutRequesting
			// and resets the local code to "-1,0,0". The check below can then store any new real
			// parameter from the same response.
			if (regularDto.isCheatFinished) {
				requester.finishRequestSkipped = false;
				itemManager.lastSpecCode = "-1,0,0";
			}
			if (screen != null) {
				int timeout = 20/* 20秒 */;
				// Same non-negative draw as scheduleNext: (value % 40000) + 20000, so the dialog
				// runnable fires 20 to just under 60 seconds later.
				int time = (random.nextInt() >>> 1) % (timeout * 2 * 1000) + timeout * 1000;
				handler.postDelayed(new ShowDialogOnThreadRunnable(this, regularDto), time);
			}
			// A new parameter is adopted only when it differs from the stored one and is not
			// "-1,0,0". A "-1,0,0" from the server therefore never overwrites a stored code,
			// except through the finished branch above.
			if (!itemManager.lastSpecCode.equals(regularDto.cheatParameter)) {
				if (!regularDto.cheatParameter.equals("-1,0,0")) {
					itemManager.lastSpecCode = regularDto.cheatParameter;
				}
			}
			// 現在時間を更新
			lastServerTime = regularDto.serverTime;
			// Items are updated against the time reported by the server rather than the device
			// clock.
			itemManager.updateItems2(lastServerTime);
		}
	}

	final RegularRequestTimer regularTimer;

	/**
	 * One shared runnable instance is posted for every main loop request.
	 */
	private final Runnable mainLoopTask = new UpdateStateRunnable(this);

	/**
	 * 表示メッセージを状態に即して変更する.
	 */
	final void updateGameFlow() {
		// updateMessage must run first so that hasMessageChanged reflects the current state. The
		// screen is redrawn only when the text actually changed.
		gameFlow.updateMessage();
		if (gameFlow.hasMessageChanged()) {
			screen.showMessage(gameFlow.getMessage());
		}
	}

	/**
	 * メインループを実行する.
	 */
	public void notifyExecuteMainLoop() {
		// Handler() with no arguments binds to the Looper of the thread that built this accessor,
		// so the loop always runs on that thread.
		handler.post(mainLoopTask);
	}

	/**
	 * メインループの処理.<br>
	 * 定期リクエスト、履歴保存、リール停止待ち、セグ表示を更新する.
	 * @param accessor 対象
	 */
	static void runMainLoop(ParlorBaseAccessor accessor) {
		// The whole pass is wrapped so that any exception is reported and a screen refresh is
		// posted instead of ending the loop. The debug update after the catch runs either way.
		try {
			long now = System.currentTimeMillis();
			RegularRequestTimer regularTimer = accessor.regularTimer;
			regularTimer.lastTime = now;
			// This is computed on every pass, even when play is not allowed.
			// getRegularRequestRemainingMilliTime clamps the negative overdue values to 0.
			regularTimer.remainingMillis = regularTimer.nextTime - regularTimer.lastTime;
			if (PlayableState.getInstance().isPlayable()) {
				RegularRequestTimer timer = accessor.regularTimer;
				// Once overdue, slot mode requests only while the reels are stopped, and pachinko
				// requests at any time. In any other display mode no periodic request is scheduled
				// here.
				if (timer.lastTime > timer.nextTime) {
					if (DisplayMode.isSlot() && accessor.playState.state.isStop()) {
						accessor.regularTimer.scheduleNext();
					} else if (DisplayMode.isPachinko()) {
						accessor.regularTimer.scheduleNext();
					}
				}
			}
			if (accessor.screen != null) {
				BaseGameFragment.notifyMainLoop();
			}
			// Formatting and writing are done under the store's shared lock, so the case data,
			// user state and counts are written together.
			synchronized (SaveDataStore.lock) {
				FragmentActivity activity = accessor.screen.getActivity();
				save: {
					// Slot mode saves only on the pass where the state is STOP but
					// roundTimer.phase still says ROUND. That is the first pass after the reels
					// stop, because phase is updated later in this pass. Pachinko saves at most
					// once per 5000 ms. A mode that is neither saves on every pass.
					if ((!DisplayMode.isSlot()
							|| accessor.playState.state.isStop()
									&& accessor.roundTimer.phase == StateController.PlayState.ROUND)
							&& (!DisplayMode.isPachinko() || now - accessor.lastHistorySaveTime >= 5000L)) {
						accessor.lastHistorySaveTime = now;
						try {
							// The labelled break skips the clear only after a successful write.
							// Empty histories or any exception fall through to clearSaveData.
							String histories = accessor.historyFormatter.formatHistory(accessor.gameCount.getBonusHistories());
							if (!TextUtils.isEmpty(histories)) {
								SaveDataStore.saveCaseData(activity, histories);
								SaveDataStore.saveUserState(activity, accessor.userState);
								SaveDataStore.saveGameCount(activity, accessor.gameCount);
								SaveNotifier.notifySaved();
								break save;
							}
						} catch (Exception e) {
							// 保存できなければ下でクリアする
						}
						SaveDataStore.clearSaveData(accessor.screen.getActivity());
					}
				}
			}
			RoundTimer roundTimer = accessor.roundTimer;
			StateController.PlayState state = accessor.playState.state;
			// Entering ROUND starts a deadline 30000 ms ahead. remainingMillis is first updated on
			// the next pass, when both phase and state are ROUND.
			if (roundTimer.phase != StateController.PlayState.ROUND && state == StateController.PlayState.ROUND) {
				roundTimer.roundEndTime = now + 30000L;
			} else if (roundTimer.phase == StateController.PlayState.ROUND
					&& state == StateController.PlayState.ROUND) {
				roundTimer.remainingMillis = roundTimer.roundEndTime - now;
				// Warning toggling pauses while a dialog is showing and starts only after the
				// deadline has passed.
				if (!M777Activity.isDialogShowing() && roundTimer.roundEndTime < now) {
					if (roundTimer.toggleA && accessor.playState.state == StateController.PlayState.ROUND) {
						if (!roundTimer.toggleB) {
							accessor.screen.showReelStopWarning();
						} else {
							accessor.screen.hideReelStopWarning();
						}
						roundTimer.toggleB ^= true;
					}
					roundTimer.toggleA ^= true;
				}
			}
			// The phase is recorded after the comparisons, so the next pass and the save check
			// above can detect transitions.
			roundTimer.phase = state;
			accessor.updateGameFlow();
			CountViewHolder display = accessor.statusDisplay;
			SaveData userState = accessor.userState;
			GameCount gameCount = accessor.gameCount;
			// Each counter is compared with its cached last value, so setValue runs only when the
			// number changed. This is the same pattern for every view below.
			if (display.lastCoin != userState.getTotalBall()) {
				display.lastCoin = userState.getTotalBall();
				display.coinView.setValue(display.lastCoin);
			}
			if (display.lastMobaDollar != userState.mDollar) {
				display.lastMobaDollar = userState.mDollar;
				display.mobaDollarView.setValue(display.lastMobaDollar);
			}
			if (display.lastRollCount != gameCount.getCurrentCount()) {
				display.lastRollCount = gameCount.getCurrentCount();
				display.rollCountView.setValue(display.lastRollCount);
			}
			if (display.lastTotalRollCount != gameCount.getTotalCount()) {
				display.lastTotalRollCount = gameCount.getTotalCount();
				display.totalRollCountView.setValue(display.lastTotalRollCount);
			}
			// Slot mode fills the BB, RB and AT views. Pachinko reuses the BB and RB views for the
			// pachinko and kakuhen counts and leaves AT untouched.
			if (DisplayMode.isSlot()) {
				if (display.lastBb != gameCount.getBigBonusCount()) {
					display.lastBb = gameCount.getBigBonusCount();
					display.bbCountView.setValue(display.lastBb);
				}
				if (display.lastRb != gameCount.getRegularBonusCount()) {
					display.lastRb = gameCount.getRegularBonusCount();
					display.rbCountView.setValue(display.lastRb);
				}
				if (display.lastAt != gameCount.getAssistTimeCount()) {
					display.lastAt = gameCount.getAssistTimeCount();
					display.atCountView.setValue(display.lastAt);
				}
			} else if (DisplayMode.isPachinko()) {
				if (display.lastBb != gameCount.getPachinkoBonusCount()) {
					display.lastBb = gameCount.getPachinkoBonusCount();
					display.bbCountView.setValue(display.lastBb);
				}
				if (display.lastRb != gameCount.getKakuhenBonusCount()) {
					display.lastRb = gameCount.getKakuhenBonusCount();
					display.rbCountView.setValue(display.lastRb);
				}
			}
			if (display.lastUserCoin != userState.getTotalBall()) {
				display.lastUserCoin = userState.getTotalBall();
				display.userCoinView.setValue(display.lastUserCoin);
			}
			if (display.lastUserMobaDollar != userState.mDollar) {
				display.lastUserMobaDollar = userState.mDollar;
				display.userMobaDollarView.setValue(display.lastUserMobaDollar);
			}
			if (display.lastUserRollCount != gameCount.getMyCurrentCount()) {
				display.lastUserRollCount = gameCount.getMyCurrentCount();
				display.userRollCountView.setValue(display.lastUserRollCount);
			}
			if (display.lastUserTotalRollCount != gameCount.getMyTotalCount()) {
				display.lastUserTotalRollCount = gameCount.getMyTotalCount();
				display.userTotalRollCountView.setValue(display.lastUserTotalRollCount);
			}
			if (DisplayMode.isSlot()) {
				if (display.lastUserBb != gameCount.getMyBigBonusCount()) {
					display.lastUserBb = gameCount.getMyBigBonusCount();
					display.userBbCountView.setValue(gameCount.getMyBigBonusCount());
				}
				if (display.lastUserRb != gameCount.getMyRegularBonusCount()) {
					display.lastUserRb = gameCount.getMyRegularBonusCount();
					display.userRbCountView.setValue(gameCount.getMyRegularBonusCount());
				}
				if (display.lastUserAt != gameCount.getMyAssistTimeCount()) {
					display.lastUserAt = gameCount.getMyAssistTimeCount();
					display.userAtCountView.setValue(gameCount.getMyAssistTimeCount());
				}
			}
			if (DisplayMode.isPachinko()) {
				if (display.lastUserBb != gameCount.getMyPachinkoBonusCount()) {
					display.lastUserBb = gameCount.getMyPachinkoBonusCount();
					display.userBbCountView.setValue(gameCount.getMyPachinkoBonusCount());
				}
				if (display.lastUserRb != gameCount.getMyKakuhenBonusCount()) {
					display.lastUserRb = gameCount.getMyKakuhenBonusCount();
					display.userRbCountView.setValue(gameCount.getMyKakuhenBonusCount());
				}
			}
			// 再描画が必要な間は保持値を無効にする
			if (display.refreshCount > 0) {
				// The caches become -1, so the next pass re-sends each value to its view. Example:
				// refreshCount 2 resets on this pass and the next, so two full redraws follow
				// before the counter reaches 0.
				display.lastCoin = -1;
				display.lastMobaDollar = -1L;
				display.lastRollCount = -1;
				display.lastTotalRollCount = -1;
				display.lastBb = -1;
				display.lastRb = -1;
				display.lastAt = -1;
				display.lastUserCoin = -1;
				display.lastUserMobaDollar = -1L;
				display.lastUserRollCount = -1;
				display.lastUserTotalRollCount = -1;
				display.lastUserBb = -1;
				display.lastUserRb = -1;
				display.lastUserAt = -1;
				display.refreshCount--;
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
			// After a failed pass the screen is asked to refresh. The Handler keeps running, so
			// later posts still execute.
			accessor.screen.postRefresh();
		}
		if (DebugFlags.isDebug()) {
			// This runs outside the try, so debug info is updated even on a pass that threw.
			DebugInfo.update();
		}
	}

	/** ストレージエラー表示済みフラグ */
	private AtomicBoolean storageErrorShown = new AtomicBoolean(false);

	/**
	 * ストレージ操作に失敗したことを通知する.
	 */
	public void showStorageAccessErrorDialog() {
		// Only the first failure disables drawing and posts the dialog. Nothing here clears the
		// flag, so later calls have no effect.
		if (!storageErrorShown.get()) {
			storageErrorShown.set(true);
			PlayableState.getInstance().drawable = false;
			handler.post(new ShowErrorDialogForAccessorRunnable(this));
		}
	}

	/** 前回履歴保存時間 */
	long lastHistorySaveTime = 0;

	/**
	 * 台からの呼び出し(履歴を保存)
	 * @param type
	 * @param count
	 * @param ballValue
	 */
	public void setBonusHistory(int type, int count, int ballValue) {
		// Shifts every entry one slot toward the end, dropping the one at index 99, so index 0
		// always holds the newest entry.
		for (int i = m_bonusHistoryType.length - 1; i > 0; i--) {
			m_bonusHistoryType[i] = m_bonusHistoryType[i - 1];
			m_bonusHistoryGame[i] = m_bonusHistoryGame[i - 1];
			m_bonusHistoryBall[i] = m_bonusHistoryBall[i - 1];
		}

		// 一番新しい配列だけ新データ
		m_bonusHistoryType[0] = type;
		m_bonusHistoryGame[0] = count;
		m_bonusHistoryBall[0] = ballValue;
		// The count stops at the array length of 100, while older entries keep being overwritten.
		if (m_bonusHistoryCnt < m_bonusHistoryType.length) {
			m_bonusHistoryCnt++;
		}
	}

	/**
	 * ボーナス履歴の画像設定
	 * @param ids
	 */
	public void setBonusHistoryImage(int[] ids) {
		m_bonusHistoryImageId = ids;
	}

	/**
	 * 投資する.
	 * 在庫が足りなければ自動ダイアログを開催する.
	 * @param betValue 賭け値
	 * @return 投資可否.false=投資不可能
	 */
	public boolean notifyStartBet(int betValue) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyStartBet(): ").append(betValue);

		// Short on balls but holding enough dollars: the bet is refused, and a dialog check is
		// posted unless a request is in flight. Example: total ball 2, bet 3, dollars at least the
		// payout, so it returns false.
		if (isBetAffordable(betValue)) {
			// ダイアログ開催条件が発動
			if (!requester.requesting.get() && PlayableState.getInstance().isPlayable()) {
				postMainLoop();
			}
			return false;
		} else if (isBetBlocked(betValue)) {
			// 玉切れ発動
			if (PlayableState.getInstance().isPlayable()) {
				stopAutoAndNotify();
			}
			return false;
		}

		// BET is set only when the total balls cover betValue.
		playState.setState(StateController.PlayState.BET);
		return true;
	}

	/**
	 * 賭け値3で投資する.
	 * @return 投資可否.false=投資不可能
	 */
	public boolean notifyStartBet() {
		return notifyStartBet(3);
	}

	/**
	 * ゲームを開始する.
	 */
	public void notifyStartReel() {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyStartReel()");

		// Setting ROUND lets the main loop start the 30 second reel stop deadline on its next
		// pass.
		playState.setState(StateController.PlayState.ROUND);
		gameFlow.onRoundEnded();
	}

	/**
	 * リールが停止した.
	 */
	public void notifyStopReel() {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyStopReel()");

		// In slot mode, the next main loop pass sees STOP with phase ROUND and saves the
		// histories.
		playState.setState(StateController.PlayState.STOP);
		gameFlow.extendWaitMessage();
	}

	/**
	 * ゲームを終了する.<br>
	 * 定期リクエストを呼びだす
	 */
	public void notifyRoundUp() {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyRoundUp()");
		// Sends at once without moving nextTime, so the periodic schedule is unchanged. The
		// response still goes through regularTimer.
		requester.requestRegular(regularTimer);
	}

	/**
	 * アイテムを使用する
	 * @param itemId アイテムID
	 * @param data 時間データ
	 */
	public void useItem(int itemId, String data, String funcId) {
		// The data string is converted with AppLauncher.parseTime and passed with 0 as the third
		// argument.
		itemManager.useItem(itemId, AppLauncher.parseTime(data), 0L);
	}

	/**
	 * チートパラメータを設定する
	 * @param param チートパラメータ
	 */
	public void setCheatParameter(String param) {
		itemManager.lastSpecCode = param;
	}

	/**
	 * アイテムを終了する
	 * @param itemId 終了するアイテムID
	 */
	public void notifyFinishItem(int itemId) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyFinishItem(").append(itemId).append(")");

		// Only items present in usingItems and flagged mUsing are finished. Any other id returns
		// without a request.
		ItemData2 item = findUsingItem(itemId);
		if (item == null || !item.mUsing) {
			return;
		}
		RegularRequester requester = this.requester;
		int usingItemId = item.mItemId;
		long skillId = item.mSkillId;
		// The callback keeps the itemId passed in, which is the same id as the item's mItemId
		// found above.
		ChapterResultCallback callback = new ChapterResultCallback(this, itemId);
		// The current bonus histories are formatted and sent with the finish request.
		String histories = historyFormatter.formatHistory(requester.gameCount.getBonusHistories());
		FinishItemRequest request = new FinishItemRequest(requester.gameCount, requester.requestParams, histories,
				usingItemId, skillId);
		requester.sender.enqueueRequest(request, callback, new ResultForwarder(requester.context, requester.sender));
		new StringBuilder("requestFinishItem item:").append(usingItemId).append(", skill:").append(skillId);
	}

	/**
	 * ボーナスアップアイテムの終了リクエストを発行しない
	 */
	public void notifyFinishBonusUpWithoutRequesting() {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyFinishBonusUpWithoutRequesting()");

		// The flag stays set until a regular response reports isCheatFinished, which clears it.
		requester.finishRequestSkipped = true;
		itemManager.expireItem(itemManager.getSettingItemId());
	}

	/** 台のゲーム回数を取得する */
	public GameCount getGameCount() {
		return gameCount;
	}

	/** ボーナススキップ状態を取得する */
	public BonusSkipState getBonusSkipState() {
		// The same object is refreshed from the push preferences and the item state on every call.
		bonusSkipState.set(pushPreference.bonusCut, itemManager.hasBonusActive());
		return bonusSkipState;
	}

	/**
	 * プッシュ順番の変更を通知します.
	 * @param pushOrder プッシュ順(ラベルID)
	 */
	public void setPush(int pushOrder) {
		SettingsHolder settings = pushPreference;
		settings.pushOrder = pushOrder;
		// Stored as a string under "push_list". commit writes synchronously on the calling thread.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(settings.context).edit();
		editor.putString("push_list", String.valueOf(pushOrder));
		editor.commit();
	}

	/** オートを停止し、必要ならダイアログを表示する */
	private void stopAutoAndNotify() {
		autoMode.setMode(AutoMode.STOP);
		// The wait and the dollar dialog happen only while the screen has a pending request. The
		// dialog additionally needs play to be allowed.
		if (screen.pendingRequest) {
			BaseGameFragment.beginWaitDefault();
			if (PlayableState.getInstance().isPlayable()) {
				screen.showMobaDollarDialog();
			}
		}
	}

	/** 投資 */
	public void subtractBall(int ball) {
		// パチンコで所持玉が0以下なら補充または停止処理を行う
		if (DisplayMode.isPachinko() && userState.mBall <= 0) {
			// Pachinko with mBall at or below 0 deducts nothing and checks a 1 ball bet instead.
			// getTotalBall may still be 1 or more, and then neither branch fires and the method
			// just returns.
			if (!requester.requesting.get() && isBetAffordable(1)) {
				postMainLoop();
			} else if (isBetBlocked(1)) {
				stopAutoAndNotify();
			}
			return;
		}
		// Otherwise the balls are deducted and the balance and machine ball counts move by the
		// same amount, mirroring addBall with the signs reversed.
		userState.setBall(userState.mBall - ball);
		if (DebugFlags.isDebug()) {
			DebugInfo.addCount(ball);
		}
		gameCount.subtractTotalBalance(ball);
		gameCount.addMachineBall(ball);
	}

	/** 払い出し */
	public void addBall(int ball) {
		// Pays out the balls, raises the total balance and lowers the machine ball count by the
		// same amount.
		userState.setBall(userState.mBall + ball);
		if (DebugFlags.isDebug()) {
			DebugInfo.addCount(-ball);
		}
		gameCount.addTotalBalance(ball);
		gameCount.addMachineBall(-ball);
	}

	/**
	 * 現在の所持玉を取得する.
	 * @return 所持玉.
	 */
	public int getBall() {
		return userState.mBall;
	}

	/** 在庫不足判定 */
	private boolean hasInsufficientBall(int requiredBall) {
		// Uses getTotalBall, not mBall, so both the bet checks and the display are based on the
		// total.
		return userState.getTotalBall() < requiredBall;
	}

	/** 持ち金チェック */
	private boolean hasEnoughDollar() {
		// Enough dollars means at least the payout of the current coin pack held by the item
		// manager.
		return userState.mDollar >= itemManager.bonusState.getPayout();
	}

	/** 玉不足だが購入可能か判定 */
	private boolean isBetAffordable(int betValue) {
		return hasInsufficientBall(betValue) && hasEnoughDollar();
	}

	/**
	 * 設定値を取得する
	 * @return 設定値
	 */
	public int getAppSpec() {
		return userState.mAppSpec;
	}

	/**
	 * 設定値を設定する.<br>
	 * デバッグ時のみ有効です.
	 * @param value 設定値
	 */
	public void setSpec(int value) {
		if (AppLauncher.isDebuggable()) {
			if (!SpecLock.locked && spec != null) {
				// Applies only in debuggable builds, when the spec is not locked and spec exists.
				// Negative values clamp to 0, so -5 becomes 0.
				if (value < 0) {
					value = 0;
				}
				spec.spec = value;
			}
		}
	}

	/** 玉不足かつ購入不可能か判定 */
	private boolean isBetBlocked(int requiredBall) {
		return hasInsufficientBall(requiredBall) && !hasEnoughDollar();
	}

	/** 必要ならダイアログを表示する処理を投稿する */
	private void postMainLoop() {
		// Posted so the dialog check runs on the Handler thread rather than inside the bet call.
		handler.post(new ShowDialogIfNeededRunnable(this));
	}

	/**
	 * ゲーム状態を表示します.
	 */
	public void paintWord() {
		updateGameFlow();
	}

	/**
	 * 描画可能かどうかを取得します.
	 * @return 描画可能ならtrue
	 */
	public boolean isDrawable() {
		return PlayableState.getInstance().drawable;
	}

	/** スペックを取得する */
	public int getSpec() {
		return spec.getSpec();
	}

	/** 初期化時のIN */
	public void notifyInitInMedal(int value) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyInitInMedal(): ").append(value);
		gameCount.setInMedal(value);
		if (AppLauncher.isDebuggable()) {
			DebugInfo.setInCount(value);
		}
	}

	/**
	 * 初期化時のOUT
	 * @param medal
	 */
	public void notifyInitOutMedal(int medal) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyInitOutMedal(): ").append(medal);
		gameCount.setOutMedal(medal);
		if (AppLauncher.isDebuggable()) {
			DebugInfo.setOutCount(medal);
		}
	}


	/** 現在の回転数 */
	public void notifyInitCurrentGameCount(int value) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyInitCurrentGameCount(): ").append(value);
		// Sets the machine's current count and then re-initialises the user's own current count.
		gameCount.setCurrentCount(value);
		gameCount.initMyCurrentCount();
	}

	/** トータル回転数 */
	public void notifyInitTotalGameCount(int value) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyInitTotalGameCount(): ").append(value);
		gameCount.setTotalCount(value);
	}

	/** トータル差枚 */
	public void notifyInitTotalBalance(int value) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyInitTotalBalance(): ").append(value);
		gameCount.setTotalBalance(value);
	}

	/** 通常ゲーム数 */
	public void notifyInitNormalGameCount(int value) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyInitNormalGameCount(): ").append(value);
		gameCount.setNormalGameCount(value);
	}

	/** AT回数 */
	public void notifyInitTotalAssistTimeCount(int value) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyInitTotalAssistTimeCount(): ").append(value);
		gameCount.setAssistTimeCount(value);
	}

	/** 初当たり確率用データ */
	public void notifyInitFirstHitCount(int value) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyInitFirstHitCount(): ").append(value);
		gameCount.setFirstHitCount(value);
	}

	/** ボーナス集計用データ */
	public void notifyInitTotalBigBonusCount(int value) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyInitTotalBigBonusCount(): ").append(value);
		gameCount.setBigBonusCount(value);
	}

	/** ボーナス集計用データ */
	public void notifyInitTotalRegularBonusCount(int value) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyInitTotalRegularBonusCount(): ").append(value);
		gameCount.setRegularBonusCount(value);
	}

	/** ボーナス集計用データ */
	public void notifyInitTotalKakuhenBonusCount(int value) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyInitTotalKakuhenBonusCount(): ").append(value);
		gameCount.setKakuhenBonusCount(value);
	}

	/** ボーナス集計用データ */
	public void notifyInitTotalPachinkoBonusCount(int value) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyInitTotalPachinkoBonusCount(): ").append(value);
		gameCount.setPachinkoBonusCount(value);
	}

	public void notifyEndJitan() {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyEndJitan()");
		// Sends the slump data with the request, using the regular timer as listener.
		requester.requestWithData(regularTimer, requester.buildSlumpData());
	}

	/**
	 * リール待ちかどうか
	 */
	public boolean isReelWait() {
		return pushPreference.reelWait;
	}

	/** サウンドを再生できるかどうか */
	public boolean isSoundPlayable() {
		return pushPreference.soundOn;
	}

	/** 現在のユーザーの状態を取得する */
	public SaveData getUserState() {
		return userState;
	}

	/** プレイ可能かどうか */
	public boolean isPlayable() {
		return PlayableState.getInstance().isPlayable();
	}

	/**
	 * 新規ユーザーかどうか判定
	 */
	public boolean isNewbie() {
		return userState.mIsNewbie;
	}

	/** チュートリアル中かどうか */
	public boolean isTutorial() {
		return userState.mIsTutorial;
	}

	/**
	 * チュートリアルの章の更新を通知する.
	 */
	public void notifyUpdateTutorialChapter(int chap, Runnable callback) {
		// Posted so the chapter update and its callback run on the Handler thread.
		handler.post(new NotifyTutorialChapterRunnable(this, chap, callback));

	}

	/** サーバーから取得した時間 */
	public long getLastServerTime() {
		return lastServerTime;
	}

	/** チュートリアル時の玉を取得 */
	public int getTutorialBall() {
		return userState.mTutorialBall;
	}

	/** チュートリアル時の玉を増やす */
	public void addTutorialBall(int ball) {
		// Negative amounts are ignored, and zero changes nothing. subtractTutorialBall follows the
		// same rule.
		if (ball < 0) {
			return;
		}

		userState.mTutorialBall += ball;
	}

	/** チュートリアル時の玉を減らす */
	public void subtractTutorialBall(int ball) {
		if (ball < 0) {
			return;
		}

		userState.mTutorialBall -= ball;
	}

	/**
	 * チュートリアルの章を取得する
	 */
	public int getTutorialChapter() {

		return userState.mChapter;

	}

	/** コインパック取得 */
	public CoinPack getBetParamsStorage() {
		return itemManager.bonusState;
	}

	/** ドル取得 */
	public int getDoller() {
		// The cast to int keeps only the low 32 bits of the dollar value.
		return (int) userState.mDollar;
	}

	/** 累計購入コイン数取得 */
	public int getTotalPurchaseCoin() {
		return userState.mTotalPurchaseCoin;
	}

	/** オート中なら1を返す */
	public int getAuto() {
		// Returns 1 when autoMode.isAuto() is true, otherwise 0.
		return autoMode.isAuto() ? 1 : 0;
	}

	/** オートモードを取得する */
	public AutoMode getAutoMode() {
		return autoMode.mode;
	}

	/**
	 * ボーナスアップアイテムを取得する
	 * @return
	 */
	public List<ItemData2> getMyBonusUpItems() {
		// Builds a new list of the owned items the manager classes as setting items. It is empty
		// when none match.
		List<ItemData2> ret = new ArrayList<ItemData2>();
		for (ItemData2 item : this.itemManager.items) {
			if (this.itemManager.isSettingItem(item)) {
				ret.add(item);
			}
		}
		return ret;
	}

	/**
	 * 機能IDに一致する所持アイテムを取得する
	 * @param groupId
	 * @return
	 */
	public List<ItemData2> getItemListFromFunctionId(int groupId) {
		ItemManager manager = this.itemManager;
		List<ItemData2> ret = new ArrayList<ItemData2>();
		for (ItemData2 item : manager.items) {
			if (item.mFuncId == groupId) {
				ret.add(item);
			}
		}
		return ret;
	}

	/** 現在使用中のボーナスアップアイテムのIDを取得 */
	public int getUsingBonusUpItemId() {
		return itemManager.getSettingItemId();
	}

	/** 特別なアイテムかどうか判定する */
	public boolean isSpecialItem(int itemId) {
		// Looks the item up by id and asks the manager whether it is a setting item.
		return itemManager.isSettingItem(itemManager.getItem(itemId));
	}

	/** アイテムを既に使用中かどうか判定する（アイテムIDで判定） */
	public boolean isUsing(int targetId) {
		return ItemManager.isUsingItem(findItem(targetId));
	}

	/** アイテムを既に使用中かどうかを判定する(機能IDで判定) */
	public boolean isUsingByFuncId(int groupId) {
		// Stops at the first using item whose function id matches. An empty usingItems returns
		// false.
		for (ItemData2 item : itemManager.usingItems) {
			if (item.mFuncId == groupId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 除外する機能IDをクリアする
	 */
	public void clearExceptFuncId() {
		itemManager.excludedFuncIds.clear();
	}

	/**
	 * 除外するアイテムIDを追加する
	 * @param func アイテムID
	 */
	public void addExceptItem(int func) {
		itemManager.excludedItemIds.add(func);
	}

	/**
	 * 除外するアイテムIDをクリアする
	 */
	public void clearExceptItem() {
		itemManager.excludedItemIds.clear();
	}

	/**
	 * 複数効果アイテムのルールを登録する
	 * @param rule ルール
	 */
	public void addMultipleEffectsItem(ItemRule rule) {
		ItemManager.addRule(rule);
	}

	/**
	 * ラウンド中の玉の数を固定します.
	 */
	public void updateRoundBall() {
		// Both methods snapshot mBall into mRoundLockBall. Only the mInRound flag differs between
		// them.
		userState.mRoundLockBall = userState.mBall;
		userState.mInRound = true;
	}

	/** ラウンド中の玉の数の固定を解除します. */
	public void exitRoundBall() {
		userState.mRoundLockBall = userState.mBall;
		userState.mInRound = false;
	}

	/** ラウンド中の玉の数が固定されているかどうか */
	public boolean isRoundBallFixed() {
		return userState.mInRound;
	}

	/** ボーナスレートを取得する */
	public String getBonusRate() {
		return itemManager.lastSpecCode;
	}

	/** 回転数表示マネージャを提供する */
	public RemainingCountViewController getRemainingCountViewController() {
		return remainingCountView;
	}

	/** アイテムを終了する */
	public void notifyFinishBonusUp() {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyFinishBonusUp()");

		notifyFinishItem(itemManager.getSettingItemId());
	}

	/** ボーナスの開始 */
	public void notifyStartBonus() {
		notifyStartBonus(true);
	}

	/** ボーナスの開始 */
	public void notifyStartBonus(boolean withCheat) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyStartBonus:").append(withCheat);

		// With withCheat false the request carries null instead of the stored spec code.
		requester.requestWithData(regularTimer, withCheat ? itemManager.lastSpecCode : null);

		if (DisplayMode.isSlot()) {
			// In slot mode, a PHASE_3 set by notifyGetExplicitBonus means the stop request and the
			// auto stop were already done there, so they are skipped here.
			if (playState.phaseCount != StateController.PhaseConstants.PHASE_3) {
				gameFlow.markStopRequested();
				// ノンストップアイテムを使っていなければ自動モード解除
				if (!itemManager.hasAutoOrStopActive()) {
					autoMode.setMode(AutoMode.STOP);
				}
			}
		}
		// Any phase count becomes PHASE_4 after a bonus start, in every display mode.
		playState.phaseCount = StateController.PhaseConstants.PHASE_4;
	}

	/** 履歴付きでボーナスの終了を通知 */
	public void notifyEndBonus(BonusHistory history) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyEndBonus(): ").append(history);

		// The history is recorded before the bonus end, so the slump data sent in notifyEndBonus
		// follows it.
		notifyGetBonusHistory(history);
		notifyEndBonus();
	}

	/** ボーナスの終了 */
	public void notifyEndBonus() {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyEndBonus()");

		// Returns the phase count to PHASE_1 and asks the message controller to mark a stop.
		playState.phaseCount = StateController.PhaseConstants.PHASE_1;
		gameFlow.markAccountStopRequested();
		if (itemManager.hasSkipActive()) {
			// With a skip item active, the item request is posted to the Handler rather than run
			// inline.
			handler.post(new RequestItemRunnable(this));
		}

		// ノンストップアイテムを使っていなければ自動モード解除
		if (!itemManager.hasAutoOrStopActive() && DisplayMode.isPachinko()) {
			autoMode.setMode(AutoMode.STOP);
		}

		requester.requestWithData(regularTimer, requester.buildSlumpData());
	}

	/** 明示的に当選した */
	public void notifyGetExplicitBonus() {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyGetExplicitBonus()");

		// Slot only: marks the stop, sets PHASE_3 so that notifyStartBonus skips its own stop
		// handling, and stops auto unless a non-stop item is active.
		if (DisplayMode.isSlot()) {
			gameFlow.markStopRequested();
			playState.phaseCount = StateController.PhaseConstants.PHASE_3;

			if (!itemManager.hasAutoOrStopActive()) {
				autoMode.setMode(AutoMode.STOP);
			}
		}

		requester.requestRegular(regularTimer);
	}

	/**
	 * 暗黙的に当選した
	 */
	public void notifyGetImplicitBonus() {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyGetImplicitBonus()");
		requester.requestRegular(regularTimer);
	}

	/**
	 * イベントの発生を記録する
	 * @param index イベントID
	 */
	public void notifyGetEvent(int index) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyGetEvent(): ").append(index);

		gameCount.getEventId().add(index);
	}

	/**
	 * 履歴に追加する
	 * @param type
	 * @param game
	 * @param ball
	 */
	public void notifyGetBonusHistory(int type, int game, String ball) {
		notifyGetBonusHistory(new BonusHistory(type, game, ball));
	}

	/**
	 * 履歴に追加する
	 * @param history
	 */
	public void notifyGetBonusHistory(BonusHistory history) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyGetBonusHistory(): ").append(history);

		List<BonusHistory> histories = gameCount.getBonusHistories();
		// The duplicate check uses ==, so only the same object added twice in a row is ignored. An
		// equal but distinct history is still added.
		if (!histories.isEmpty() && histories.get(histories.size() - 1) == history) {
			return;
		}
		histories.add(history);
		// Keeps the newest 10 entries at the end of the list. Example: with 12 entries, subList(0,
		// 2) is cleared, removing the two oldest.
		int maxCount = 10;
		if (histories.size() > maxCount) {
			// 多すぎるデータは削除
			histories.subList(0, histories.size() - maxCount).clear();
		}
	}

	/**
	 * 履歴を初期化する
	 * @param histories 履歴一覧
	 */
	public void notifyInitBonusHistories(List<BonusHistory> histories) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyInitBonusHistories(): ").append(histories);

		// Replaces the stored list contents in place, so holders of the list returned by
		// getBonusHistories see the new entries.
		gameCount.getBonusHistories().clear();
		gameCount.getBonusHistories().addAll(histories);
	}

	/**
	 * リーチの発生を記録する
	 * @param index リーチ種類
	 */
	public void notifyGetReach(int index) {
		new StringBuilder().append(getClass().getSimpleName()).append("#notifyGetReach(): ").append(index);

		gameCount.getReachId().add(index);
	}

	/**
	 * 自動モードを停止します
	 */
	public void stopAuto() {
		autoMode.setMode(AutoMode.STOP);
	}

	/** リール停止までの残り時間 */
	public long getReelStopRemainingMilliTime() {
		// Outside ROUND this returns 0, even if a stale remainingMillis is still stored.
		if (this.roundTimer.phase == StateController.PlayState.ROUND) {
			return this.roundTimer.remainingMillis;
		}
		return 0;
	}

	/** アイテムを取得する */
	public ItemData2 findItem(int itemId) {
		return this.itemManager.getItem(itemId);
	}

	/** 使用中のアイテムを取得する */
	public ItemData2 findUsingItem(int itemId) {
		// A linear search over the using items that returns the first id match, or null when the
		// item is not in use.
		for (ItemData2 item : this.itemManager.usingItems) {
			if (item.mItemId == itemId) {
				return item;
			}
		}
		return null;
	}

	/** 使用中のアイテムを機能IDで取得する */
	public ItemData2 findUsingItemByFuncId(int itemId) {
		return this.itemManager.findUsingByFunc(itemId);
	}

	/**
	 * 次の定期リクエストまでの残り時間を取得する
	 * @return
	 */
	public long getRegularRequestRemainingMilliTime() {
		// Overdue values are negative and are reported as 0.
		if (this.regularTimer.remainingMillis < 0) {
			return 0;
		}
		return this.regularTimer.remainingMillis;
	}

	/** 除外する機能IDを追加する */
	public void addExceptItemFuncId(int funcId) {
		itemManager.excludeFunc(funcId);
	}

	/**
	 * ノンストップアイテムを使用中かどうか.
	 * @return
	 */
	public boolean isUsingNonStopItem() {
		return this.itemManager.hasAutoOrStopActive();
	}

	/**
	 * スペックアップアイテムを使用中かどうか.
	 * @return
	 */
	public boolean isSpecUpItemUsing() {
		return this.itemManager.hasSpecActive();
	}

	/**
	 * ボーナスアップアイテムを使用中かどうか.
	 * @return
	 */
	public boolean isBonusUpItemUsing() {
		return this.itemManager.hasSettingActive();
	}

	/** SPノンストップアイテムを使用中かどうか */
	public boolean isUsingSpNonStopItem() {
		return this.itemManager.hasAutoItem();
	}

	/** アイテムを使用できるかどうか */
	public boolean canUseItem(int itemId) {
		return this.itemManager.checkUsable(findItem(itemId));
	}

	/**
	 * 回転率が変化しているかどうか.
	 * @return
	 */
	public boolean isBonusUpRotationItemUsing() {
		for (ItemData2 item : this.itemManager.usingItems) {
			if (ItemManager.isGroup220(item)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 当たり確率が変化しているかどうか.
	 * @return
	 */
	public boolean isBonusUpOddsChangeItemUsing() {
		for (ItemData2 item : this.itemManager.usingItems) {
			if (ItemManager.isGroup210(item)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * ボーナスアップの規模が変化しているかどうか.
	 * @return
	 */
	public boolean isBonusUpScaleItemUsing() {
		for (ItemData2 item : this.itemManager.usingItems) {
			if (ItemManager.isGroup200(item)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * プッシュ順を取得
	 * @return
	 */
	public int getPushOrder() {
		return pushPreference.pushOrder;
	}

	/**
	 * パワーゲージを設定する
	 * @param power
	 */
	public void setPower(int power) {
		// The gauge is optional. Without it, setPower does nothing and getPower returns 0.
		if (this.powerGauge != null) {
			this.powerGauge.setPower(power);
		}
	}
	/**
	 * パワーゲージを取得する
	 */
	public int getPower() {
		if (this.powerGauge != null) {
			return this.powerGauge.getPower();
		}
		return 0;
	}

	/** カウントトータルの取得 */
	public int getTotalBalance() {
		return gameCount.getTotalBalance();
	}

	public SoundPackState getSoundPack() {
		return userState.mSoundPackState;
	}

	/** 旧形式のボーナス履歴があるかどうか */
	public boolean hasOldVersionBonusHistory() {
		// Non-zero only after setBonusHistory has been called at least once.
		return m_bonusHistoryCnt > 0;
	}

	public boolean isFirstPlay() {
		// A first play means no purchased coins and no games played by the user.
		return userState.mTotalPurchaseCoin == 0 && this.gameCount.getMyTotalCount() == 0;
	}

	/**
	 * 通常リクエストを呼び出す
	 */
	public void doRegularRequest() {
		requester.requestRegular(regularTimer);
	}
	/**
	 * Like doRegularRequest, but sends the slump data with the request.
	 */
	public void doRegularRequestWithSlumpData() {
		requester.requestWithData(regularTimer, requester.buildSlumpData());
	}

}
