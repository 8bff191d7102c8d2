/*
 * Builds the parameters for an additional purchase. RequestBuilder supplies the common and
 * game-state parameters, and this class queues the purchase details from the CoinPack, which build
 * appends after the builder's own parameters.
 */
package jp.co.galvavik.m777.api.request;

import jp.co.galvavik.m777.DisplayMode;
import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.Param;
import jp.co.galvavik.m777.client.ParamList;
import jp.co.galvavik.m777.state.CoinPack;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.SaveData;

/**
 * 追加購入時のリクエストを生成します。
 */
public final class BuyRequest extends ApiRequest {

	/** リクエストパラメータ */
	private final ParamList params;

	/**
	 * 追加購入時のリクエストを生成します。
	 * @param count ゲームカウント
	 * @param state ゲーム状態
	 * @param data リクエストパラメータに付与するデータ
	 * @param coinPack 購入時のアイテム情報
	 */
	public BuyRequest(GameCount count, SaveData state, String data, CoinPack coinPack) {
		RequestBuilder builder = new RequestBuilder(ApiEndpoint.BUY, count, state, data);
		// Marks the request as awake, so build adds sleep=0. Reach and event ids are left null, so
		// no reach or event parameter is sent and those sets are not cleared.
		builder.sleeping = false;
		builder.addParam(new Param("ua", "")); //$NON-NLS-1$ //$NON-NLS-2$
		builder.addParam(new Param("type", "1")); //$NON-NLS-1$ //$NON-NLS-2$
		// coin is the pack's payout written as a decimal string.
		builder.addParam(new Param("coin", "" + coinPack.getPayout())); //$NON-NLS-1$ //$NON-NLS-2$
		// Pachinko mode sends the pack's mPchId unchanged; other modes send it plus 10. Example:
		// mPchId 2 gives pch_id 2 in pachinko mode and 12 otherwise.
		String pechinkoId = String.valueOf(DisplayMode.isPachinko() ? coinPack.mPchId : coinPack.mPchId + 10);
		builder.addParam(new Param("pch_id", pechinkoId)); //$NON-NLS-1$
		// Must come after the addParam calls, because queued extras enter the list only inside
		// build.
		this.params = builder.build();
	}

	@Override
	public ApiEndpoint getType() {
		return ApiEndpoint.BUY;
	}

	@Override
	public ParamList getParams() {
		return this.params;
	}
}
