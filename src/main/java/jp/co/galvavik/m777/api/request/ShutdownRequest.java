/*
 * Builds the shutdown request through RequestBuilder with the current reach and event ids and the
 * slump point. Reporting the ids clears their sets, as it does for the rest request.
 */
package jp.co.galvavik.m777.api.request;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.ParamList;
import jp.co.galvavik.m777.history.SlumpData.GraphPoint;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.SaveData;

/**
 *
 * シャットダウン時のゲームリクエスト<br>
 */
public final class ShutdownRequest extends ApiRequest {

	/** Requestパラメータ */
	private final ParamList params;

	/**
	 * 毎ゲーム状態に応じたプロトコルの要求を行うリクエストを生成します。
	 * @param count ゲームカウント
	 * @param state ゲーム状態
	 * @param data リクエストパラメータに付与するデータ
	 * @param slumpInfo スランプデータ
	 */
	public ShutdownRequest(GameCount count, SaveData state,
			String data, GraphPoint slumpInfo) {
		RequestBuilder builder = new RequestBuilder(ApiEndpoint.SHUTDOWN, count, state, data);
		builder.reachIds = count.getReachId();
		builder.eventIds = count.getEventId();
		// shutdown makes build skip the sleep parameter entirely, so sleeping keeps its default
		// and has no effect here.
		builder.shutdown = true;
		builder.slumpInfo = slumpInfo;
		this.params = builder.build();
	}

	@Override
	public ApiEndpoint getType() {
		return ApiEndpoint.SHUTDOWN;
	}

	@Override
	public ParamList getParams() {
		return this.params;
	}
}
