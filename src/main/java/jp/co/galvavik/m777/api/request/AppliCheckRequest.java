/*
 * Builds the appli_check parameters by hand rather than through CommonParamsFactory. They are nid,
 * uid, API version, app id, the caller's app version and the market name; no hall or case id is
 * sent.
 */
package jp.co.galvavik.m777.api.request;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.ParamList;
import jp.co.galvavik.m777.util.RalnevanSdk;

/**
 * ゲームリソースチェックAPIのrequest
 */
public final class AppliCheckRequest extends ApiRequest {

	/** リクエストパラメータ */
	private final ParamList params;

	/**
	 * ゲームリソースチェックAPIのリクエストを作成します。
	 * @param version バージョン
	 */
	public AppliCheckRequest(int version) {
		this.params = new ParamList();

		this.params.addParam("nid", ApiEndpoint.APPLI_CHECK.mNid);
		// uid and apiVersion are read directly from ApiRequest's static fields at construction, so
		// they must already be set. aid goes through getAppId and therefore honours a debug
		// override.
		this.params.addParam("m_uid", uid);
		this.params.addParam("ver", apiVersion);
		this.params.addParam("aid", ApiRequest.getAppId());
		this.params.addParam("app_ver", version);
		this.params.addParam("market", RalnevanSdk.getMarketName());	//$NON-NLS-1$
	}

	@Override
	public ApiEndpoint getType() {
		return ApiEndpoint.APPLI_CHECK;
	}

	@Override
	public ParamList getParams() {
		return this.params;
	}
}
