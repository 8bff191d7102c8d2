/*
 * Builds the rest request through RequestBuilder. It attaches the current reach and event ids and
 * the slump point, and marks the player as sleeping.
 */
package jp.co.galvavik.m777.api.request;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.ParamList;
import jp.co.galvavik.m777.history.SlumpData.GraphPoint;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.SaveData;

/**
 * 休憩リクエスト<br>
 *
 */
public final class RestRequest extends ApiRequest {

	/** Requestパラメータ */
	private final ParamList params;

	/**
	 * 毎ゲーム状態に応じたプロトコルの要求を行うリクエストを生成します。
	 * @param count ゲームカウント
	 * @param state ゲーム状態
	 * @param data リクエストパラメータに付与するデータ
	 * @param slumpInfo スランプデータ
	 */
	public RestRequest(GameCount count, SaveData state, String data, GraphPoint slumpInfo) {
		RequestBuilder builder = new RequestBuilder(ApiEndpoint.REST, count, state, data);
		// Attaching the count's sets means build reports them and then clears them.
		builder.reachIds = count.getReachId();
		builder.eventIds = count.getEventId();
		// sleep is sent as 1. The slump point may be null, in which case no slump parameter is
		// added.
		builder.sleeping = true;
		builder.slumpInfo = slumpInfo;
		this.params = builder.build();
	}

	@Override
	public ApiEndpoint getType() {
		return ApiEndpoint.REST;
	}

	@Override
	public ParamList getParams() {
		return this.params;
	}
}
