/*
 * Builds the seat info request with only nid and uid; no hall, case or app id is sent.
 */
package jp.co.galvavik.m777.api.request;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.ParamList;

/**
 * シート情報API用のRequest生成クラス<br>
 *
 */
public final class SeatInfoRequest extends ApiRequest {

	/** リクエストパラメータ */
	private ParamList params;

	/**
	 * シート情報API用のコンストラクタ
	 */
	public SeatInfoRequest() {
		this.params = new ParamList();
		this.params.addParam("nid", ApiEndpoint.SEATINFO.mNid);
		// uid comes straight from the static field, which is null until setUid has run.
		this.params.addParam("m_uid", uid);
	}

	@Override
	public ApiEndpoint getType() {
		return ApiEndpoint.SEATINFO;
	}

	@Override
	public ParamList getParams() {
		return this.params;
	}
}
