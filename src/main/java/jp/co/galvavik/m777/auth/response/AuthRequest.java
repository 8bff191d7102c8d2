/*
 * Builds the parameter list for an authorization call once, in the constructor, and reports
 * ApiEndpoint.AUTH as its type. getParams returns that same list instance.
 */
package jp.co.galvavik.m777.auth.response;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.Param;
import jp.co.galvavik.m777.client.ParamList;
import jp.co.galvavik.m777.api.request.ApiRequest;

/**
 * Request for Authorization
 *
 */
public final class AuthRequest extends ApiRequest {
	private final ParamList params = new ParamList();

	public AuthRequest(String verifier) {
		params.add(new Param("nid", ApiEndpoint.AUTH.mNid));
		// The verifier parameter is added only when it is non-null and non-empty; otherwise the
		// request carries just nid and aid.
		if (verifier != null && !verifier.equals("")) {
			params.add(new Param("verifier", verifier));
		}
		params.add(new Param("aid", "" + getAppId()));
	}

	@Override
	public final ApiEndpoint getType() {
		return ApiEndpoint.AUTH;
	}

	@Override
	public final ParamList getParams() {
		return params;
	}
}
