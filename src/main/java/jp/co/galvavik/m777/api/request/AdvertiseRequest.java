/*
 * Builds the fixed parameter list for the advertise endpoint once, at construction. The list is
 * the shared parameters from CommonParamsFactory followed by gid 3 and type 0.
 */
package jp.co.galvavik.m777.api.request;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.ParamList;

/**
 * Advertise Api.の Request です。
 */
public final class AdvertiseRequest extends ApiRequest {

	/** リクエストパラメータ */
	private final ParamList params;

	/**
	 * 広告APIのリクエストを生成します。
	 */
	public AdvertiseRequest() {
		// The common parameters read ApiRequest's static ids at this moment, so later changes to
		// those ids do not reach this instance.
		this.params = CommonParamsFactory.createCommonParams(ApiEndpoint.ADVERTISE);
		this.params.addParam("gid", 3); //$NON-NLS-1$
		this.params.addParam("type", 0); //$NON-NLS-1$
	}

	@Override
	public ApiEndpoint getType() {
		return ApiEndpoint.ADVERTISE;
	}

	@Override
	public ParamList getParams() {
		return this.params;
	}
}
