/*
 * Builds the resource list request from nid, uid, app id and a version string. Here the caller's
 * string is sent under ver, the name other requests use for the API version.
 */
package jp.co.galvavik.m777.api.request;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.ParamList;

/**
 * リソースリストAPIのrequest
 */
public final class ResourceListRequest extends ApiRequest {

	/** リクエストパラメータ */
	private final ParamList params;

	/**
	 * リソースリストAPIのリクエストを生成します
	 * @param version バージョン
	 */
	public ResourceListRequest(String version) {
		this.params = new ParamList();
		this.params.addParam("nid", ApiEndpoint.RESOURCE_LIST.mNid);
		this.params.addParam("m_uid", uid);
		this.params.addParam("aid", ApiRequest.getAppId());
		// ver here is the caller's string, not ApiRequest's apiVersion.
		this.params.addParam("ver", version);
	}

	@Override
	public ApiEndpoint getType() {
		return ApiEndpoint.RESOURCE_LIST;
	}

	@Override
	public ParamList getParams() {
		return this.params;
	}
}
