/*
 * Requests case info with only the shared parameters: endpoint nid, uid, hall, case, API version
 * and app id.
 */
package jp.co.galvavik.m777.api.request;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.ParamList;

/**
 * ケース情報APIのrequest
 */
public final class CaseInfoRequest extends ApiRequest {

	/** リクエストパラメータ */
	private final ParamList params;

	/**
	 * ケース情報APIのリクエストを生成します。
	 */
	public CaseInfoRequest() {
		// Values are captured now from ApiRequest's static state, so hall and case ids must be set
		// before constructing this request.
		this.params = CommonParamsFactory.createCommonParams(ApiEndpoint.CASEINFO);
	}

	@Override
	public ApiEndpoint getType() {
		return ApiEndpoint.CASEINFO;
	}

	@Override
	public ParamList getParams() {
		return this.params;
	}
}
