/*
 * Assembles parameters for the game-state endpoints: regular play, rest, shutdown, purchase, item
 * use and item finish. The constructor fixes the endpoint, counters and state and prepares the
 * data string. Callers then set the package fields reachIds, eventIds, bonusType, slumpInfo,
 * shutdown and sleeping, queue extras with addParam, and call build. build emits the common
 * parameters, the counter and medal values, the mode-specific bonus counts, the optional reach,
 * event and slump values, and finally the extras. It clears the reach and event sets it was given,
 * so a second call would send them empty.
 */
package jp.co.galvavik.m777.api.request;

import java.util.ArrayList;
import java.util.List;

import jp.co.galvavik.m777.DisplayMode;
import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.Param;
import jp.co.galvavik.m777.client.ParamList;
import jp.co.galvavik.m777.BonusController.BonusType;
import jp.co.galvavik.m777.history.SlumpData.GraphPoint;
import jp.co.galvavik.m777.state.EventIdSet;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.ReachIdSet;
import jp.co.galvavik.m777.state.SaveData;
import jp.co.galvavik.m777.util.BlowfishCrypto;
import jp.co.galvavik.m777.util.Compression;

/**
 * ゲームAPIのRequest生成クラス<br>
 * {@link RegularRequest},{@link RestRequest},{@link ShutdownRequest},
 * {@link BuyRequest},{@link UseItemRequest}の共通部分をこのクラスで担う<br>
 *
 */
final class RequestBuilder {

	/** 現在のゲーム状態 */
	private final SaveData gameState;

	/** ゲームカウント */
	private final GameCount gameCount;

	/** 引数リクエストクラス */
	private final ApiEndpoint requestType;

	/** パラメータに変換したゲーム状態データ */
	private String data;

	/** リーチID */
	ReachIdSet reachIds;

	/** イベントID */
	EventIdSet eventIds;

	/** ボーナス種別 */
	BonusType bonusType = BonusType.NONE;

	/** スランプ情報 */
	GraphPoint slumpInfo;

	/** 追加リクエストパラメータ */
	private final List<Param> extraParams;

	/** Requestクラスがシャットダウンかどうか */
	boolean shutdown;

	/** スリープ状態 */
	boolean sleeping;

	/**
	 * game regular シャットダウンAPIで必要なリクエストを構築するbuilderを生成します
	 * @param requestType リクエストクラス
	 * @param gameCount ゲームカウント
	 * @param gameState ゲーム状態
	 * @param data パラメータに変換した現在のゲーム状態データ
	 */
	public RequestBuilder(ApiEndpoint requestType, GameCount gameCount,
			SaveData gameState, String data) {
		super();
		this.requestType = requestType;
		this.gameCount = gameCount;
		this.gameState = gameState;

		// When encryption is enabled, the state text is deflated, Blowfish-encrypted, and the
		// bytes are turned back into a String as UTF-8. Any exception falls back to the plain
		// text. A null data argument also throws inside the try and leaves this.data null.
		try {
			if (BlowfishCrypto.isEnabled()) {
				byte[] encData = BlowfishCrypto.encrypt(
						Compression.deflate(data.getBytes()));
				this.data = new String(encData, "UTF-8");
			} else {
				this.data = data;
			}
		} catch (Exception e) {
			this.data = data;
		}

		this.extraParams = new ArrayList<>();
	}

	/**
	 * リクエストパラメータを取得<br>
	 * 追加パラメータの追加後に呼び出して下さい<br>
	 *
	 * @return リクエストパラメータ
	 */
	public ParamList build() {
		// seg groups the current count by hundreds: 99 gives 0, 250 gives 2, 1000 gives 10, and
		// anything above 1000 is capped at 10. The bonus type then adds 100 for big or kakuhen and
		// 200 for regular or normal. Example: count 250 during a regular bonus sends 202.
		int segCount = this.gameCount.getCurrentCount();
		// 1000カウント以降を10として処理
		if (segCount > 1000) {
			segCount = 10;
		} else {
			// 100カウント毎にカウント
			segCount = segCount / 100;
		}

		// ボーナス種別に応じて加算する
		if (this.bonusType == BonusType.BIG_BONUS
				|| this.bonusType == BonusType.KAKUHEN_BONUS) {
			segCount += 100;
		}
		else if (this.bonusType == BonusType.REGULAR_BONUS
				|| this.bonusType == BonusType.NORMAL_BONUS) {
			segCount += 200;
		}

		// The common parameters come first, ahead of all game values.
		ParamList params = CommonParamsFactory.createCommonParams(this.requestType);

		// 一般メダル枚数。ラウンド中はロック時の枚数
		params.addParam("u_coin", (this.gameState.mInRound
				? this.gameState.mRoundLockBall : this.gameState.mBall));
		params.addParam("rotate", this.gameCount.getTotalCount());	//総カウント
		params.addParam("seg", segCount);	//セグメントカウント  0~1000カウントまで100回転単位で積算、それ以上は10として処理
		params.addParam("data", this.data);		//ゲーム状態
		params.addParam("pch_coin", this.gameState.mTotalPurchaseCoin);	//購入コイン総数
		params.addParam("pch_rotate", this.gameCount.getMyTotalCount());	//自分の総累積回転数

		//パチンコ
		if (DisplayMode.isPachinko()) {
			// The four bonus names carry kakuhen and general pachinko counts here, and big and
			// regular counts in slot mode. When neither mode reports active, none of them is sent.
			params.addParam("bns_cnt", this.gameCount.getMyKakuhenBonusCount());	//確変
			params.addParam("cbns_cnt", this.gameCount.getMyPachinkoBonusCount());	//一般
			params.addParam("now_bns_cnt", this.gameCount.getKakuhenBonusCount());	//確変
			params.addParam("now_cbns_cnt", this.gameCount.getPachinkoBonusCount());//一般
		}

		//スロット
		if (DisplayMode.isSlot()) {
			params.addParam("bns_cnt", this.gameCount.getMyBigBonusCount());		//BIG
			params.addParam("cbns_cnt", this.gameCount.getMyRegularBonusCount());	//REGULAR
			params.addParam("now_bns_cnt", this.gameCount.getBigBonusCount());		//NOWBIG
			params.addParam("now_cbns_cnt", this.gameCount.getRegularBonusCount());	//NOWREGULAR
		}

		params.addParam("at_cnt", this.gameCount.getMyAssistTimeCount());			//自分のAT
		params.addParam("now_rotate", this.gameCount.getCurrentCount());			//現在カウント数
		params.addParam("now_at_cnt", this.gameCount.getAssistTimeCount());		//現在のAT

		params.addParam("medal_in", this.gameCount.getInMedal());					//メダルイン
		params.addParam("medal_out", this.gameCount.getOutMedal());				//メダルアウト

		//Shutdown時以外
		if (!this.shutdown) {
			// sleep is sent as 1 or 0 only for non-shutdown requests, so a request with shutdown
			// set omits it.
			params.addParam("sleep", this.sleeping ? 1 : 0);							//スリープ
		}

		//Reach
		if (this.reachIds != null) {
			// Reach ids are joined with commas in the set's iteration order, so 3, 7 and 12 give
			// "3,7,12", and an empty set sends an empty string. The set is then cleared, so a
			// later build using the same set starts empty.
			ReachIdSet temp = this.reachIds;
			StringBuilder reachIds = new StringBuilder();
			for (Integer reach : temp) {
				if (reachIds.length() != 0) {
					reachIds.append(",");
				}
				reachIds.append(reach);
			}
			params.addParam("reach", reachIds.toString());
			this.reachIds.clear();
		}

		//event
		if (this.eventIds != null) {
			// Event ids use the set's own join format and are cleared the same way.
			params.addParam("event", this.eventIds.join());
			this.eventIds.clear();
		}

		//スランプグラフ
		if (this.slumpInfo != null) {
			// The slump point is sent in its toString form, and only when one was set.
			params.addParam("slump", this.slumpInfo.toString());
		}

		// その他パラメータ
		params.addAll(this.extraParams);
		// The extras were appended last, in the order addParam queued them; duplicate names are
		// not merged.
		return params;
	}

	/**
	 * 追加パラメータを追加します。これは{@link #build()}が呼ばれるまで<br>
	 * パラメータに追加されません。
	 *
	 * @param param リクエストパラメータ
	 * @return この{@link RequestBuilder}
	 */
	public RequestBuilder addParam(Param param) {
		// Only queues the parameter. Nothing reaches a list until build, so a call made after
		// build does not change the list already returned.
		this.extraParams.add(param);
		return this;
	}

}
