/*
 * Builds the in-game API requests from the shared GameCount and SaveData and queues them on the
 * NetworkThread. By default the regular request carries the formatted bonus history as data, and
 * so does every buy, rest and item request. All but useItem pass a ResultForwarder built from the
 * context and sender. The requesting flag is never set here by a buy: BuyResultListener clears it
 * after applying the result, and refresh(false) clears it without sending anything.
 */
package jp.co.galvavik.m777.client;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.galvavik.m777.BonusController;
import jp.co.galvavik.m777.api.request.BuyRequest;
import jp.co.galvavik.m777.api.request.RegularRequest;
import jp.co.galvavik.m777.api.request.RestRequest;
import jp.co.galvavik.m777.api.request.UseItemRequest;
import jp.co.galvavik.m777.history.SlumpData.GraphPoint;
import jp.co.galvavik.m777.parser.ParseUtils;
import jp.co.galvavik.m777.state.CoinPack;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.SaveData;

/**
 * 遊技中のゲームAPI (定期・休憩・購入・アイテム使用) を組み立てて送る。
 */
public final class RegularRequester {

	public final Context context;

	/** リクエストを送るスレッド */
	public final NetworkThread sender;

	public final GameCount gameCount;

	/** リクエストに載せるユーザー状態 */
	public final SaveData requestParams;

	/** ボーナス履歴を data に変換する */
	public final BonusController historyEncoder;

	/** 購入する玉のパック */
	final CoinPack coinPack;

	/** 購入リクエスト中なら true */
	public final AtomicBoolean requesting = new AtomicBoolean(false);

	/** ボーナスアップ終了のリクエストを送らなかったら true */
	public boolean finishRequestSkipped;

	public RegularRequester(Activity activity, NetworkThread sender, GameCount gameCount,
			SaveData requestParams, BonusController historyEncoder, CoinPack coinPack) {
		this.context = activity;
		this.sender = sender;
		this.gameCount = gameCount;
		this.requestParams = requestParams;
		this.historyEncoder = historyEncoder;
		this.coinPack = coinPack;
	}

	/** 現在のゲーム状態 (ボーナス履歴) */
	private String histories() {
		// Formatted afresh for each request, so each one carries the bonus state at the moment it
		// is built.
		return historyEncoder.formatHistory(gameCount.getBonusHistories());
	}

	/** 定期リクエスト */
	public void requestRegular(StringListListener listener) {
		requestWithData(listener, histories());
	}

	/** data を指定した定期リクエスト */
	public void requestWithData(StringListListener listener, String data) {
		// The current bonus type is read when the request object is built, not when the thread
		// sends it.
		sender.enqueueRequest(new RegularRequest(gameCount, requestParams, data, null,
				historyEncoder.getCurrentBonusType()), listener, new ResultForwarder(context, sender));
	}

	/** スランプグラフの点列 ("ゲーム数,枚数,..." SlumpData#loadGraphPoints が読む形) */
	public String buildSlumpData() {
		StringBuilder sb = new StringBuilder();
		for (GraphPoint point : gameCount.getSlumpData().mMyGraphInfoList) {
			// Commas go only between points, with none before the first or after the last. Points
			// that print as A and B give "A,B", and no points give an empty string.
			if (sb.length() != 0) {
				sb.append(",");
			}
			sb.append(point);
		}
		return sb.toString();
	}

	/** 商品購入後の状態を取り直す */
	public void fetchDto(StringListListener listener) {
		// Sends exactly the same regular request as requestRegular.
		requestRegular(listener);
	}

	public void setRequesting(boolean requesting) {
		this.requesting.set(requesting);
	}

	/** 玉を自動購入する */
	public void sendRequest() {
		refresh(true);
	}

	public void refresh() {
		refresh(true);
	}

	/**
	 * buy が true なら玉を購入し、false なら購入せずに購入待ちを解く。
	 */
	public void refresh(boolean buy) {
		// With buy false, only the waiting flag is cleared and nothing is queued.
		if (!buy) {
			requesting.set(false);
			return;
		}
		sender.enqueueRequest(new BuyRequest(gameCount, requestParams, histories(), coinPack),
				new BuyResultListener(), new ResultForwarder(context, sender));
	}

	/** 購入結果 ("00", 種別, 残りモバドル, 購入した玉数) を反映する */
	final class BuyResultListener implements StringListListener {
		@Override
		public void onStringsReceived(List<String> responses) {
			// Index 3 is the bought count, which falls back to 0 when it cannot be parsed, and
			// index 2 replaces the balance. A response with fewer than four entries makes get
			// throw.
			int ball = ParseUtils.parseIntOrDefault(responses.get(3), 0);
			requestParams.mDollar = ParseUtils.parseLongOrZero(responses.get(2));
			// The count is added to both the purchase total and the ball count. For example, 500
			// held plus 100 bought calls setBall(600).
			requestParams.mTotalPurchaseCoin += ball;
			requestParams.setBall(requestParams.mBall + ball);
			// Cleared only after SaveData has been updated.
			requesting.set(false);
		}
	}

	/** 休憩してからモバドル交換へ */
	public void saveSettings(StringListListener listener) {
		// saveSettings, loadSettings, launchScheme and requestReset all send the same rest
		// request; any follow-up step is left to the listener.
		requestRest(listener);
	}

	/** 休憩 */
	public void loadSettings(StringListListener listener) {
		requestRest(listener);
	}

	/** 休憩してから他のアプリへ */
	public void launchScheme(StringListListener listener) {
		requestRest(listener);
	}

	/** 休憩してから再起動 */
	public void requestReset(StringListListener listener) {
		requestRest(listener);
	}

	private void requestRest(StringListListener listener) {
		sender.enqueueRequest(new RestRequest(gameCount, requestParams, histories(), null),
				listener, new ResultForwarder(context, sender));
	}

	/** アイテム使用 (skillId が 0 以外ならスキルアイテム) */
	public void useItem(int itemId, ProgressCallback progress, StringListListener listener,
			ErrorListener errorListener, long skillId) {
		// Unlike the other requests, this one uses the caller's progress callback and error
		// listener instead of a ResultForwarder.
		sender.enqueueRequest(new UseItemRequest(gameCount, requestParams, histories(), itemId, skillId),
				progress, listener, errorListener);
	}
}
