package jp.co.galvavik.m777.api.request;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.ParamList;
import jp.co.galvavik.m777.BonusController.BonusType;
import jp.co.galvavik.m777.history.SlumpData.GraphPoint;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.SaveData;

/**
 * 通常のゲームリクエスト<br>
 *
 */
public final class RegularRequest extends ApiRequest {

	/** リクエストパラメータ */
	private final ParamList params;

	/**
	 * 毎ゲーム状態に応じたプロトコルの要求を行うリクエストを生成します。
	 * @param count ゲームカウント
	 * @param state ゲーム状態
	 * @param data リクエストパラメータに付与するデータ
	 */
	public RegularRequest(GameCount count, SaveData state, String data) {
		// Delegates with no slump point and no bonus, so seg gets no bonus offset and slump is
		// omitted.
		this(count, state, data, null);
	}

	/**
	 * スランプグラフ情報を含むゲームを投げる<br>
	 * <br>
	 * @param count ゲームカウント
	 * @param state ゲーム状態
	 * @param data リクエストパラメータに付与するデータ
	 * @param slumpInfo スランプデータ
	 */
	public RegularRequest(GameCount count, SaveData state, String data, GraphPoint slumpInfo) {
		this(count, state, data, slumpInfo, null);
	}

	/**
	 * ボーナス種別を含むリクエストを投げる<br>
	 * <br>
	 * @param count ゲームカウント
	 * @param state ゲーム状態
	 * @param data リクエストパラメータに付与するデータ
	 * @param slumpInfo スランプデータ
	 * @param info ボーナス種別
	 */
	public RegularRequest(GameCount count, SaveData state, String data, GraphPoint slumpInfo, BonusType info) {
		RequestBuilder builder = new RequestBuilder(ApiEndpoint.REGULAR, count, state, data);
		// Pending reach and event IDs go out with this request, and building clears the sets held
		// by the builder.
		builder.reachIds = count.getReachId();
		builder.eventIds = count.getEventId();
		builder.sleeping = false;
		// A null bonus type keeps BonusType.NONE.
		if (info != null) {
			builder.bonusType = info;
		}
		if (slumpInfo != null) {
			builder.slumpInfo = slumpInfo;
		}
		this.params = builder.build();
	}

	@Override
	public ApiEndpoint getType() {
		return ApiEndpoint.REGULAR;
	}

	@Override
	public ParamList getParams() {
		return this.params;
	}
}
