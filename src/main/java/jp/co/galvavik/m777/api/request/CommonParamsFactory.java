/*
 * Creates the six-parameter prefix shared by many requests, reading identifiers from ApiRequest's
 * static getters at call time.
 */
package jp.co.galvavik.m777.api.request;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.ParamList;

public final class CommonParamsFactory {

	/**
	 * 共通パラメータを含むリクエストパラメータを生成する
	 * @param type APIの種別
	 * @return リクエストパラメータ
	 */
	static ParamList createCommonParams(ApiEndpoint type) {
		// The order is fixed as nid, m_uid, hall_id, case_id, ver, aid. Each call returns a new
		// list, so callers can append to it without affecting other requests. aid goes through
		// getAppId, so a debug override replaces the stored app id.
		ParamList params = new ParamList();
		params.addParam("nid", type.mNid);	//$NON-NLS-1$
		params.addParam("m_uid", ApiRequest.getUid());	//$NON-NLS-1$
		params.addParam("hall_id", ApiRequest.getHallId());	//$NON-NLS-1$
		params.addParam("case_id", ApiRequest.getCaseId());	//$NON-NLS-1$
		params.addParam("ver", ApiRequest.getApiVersion());	//$NON-NLS-1$
		params.addParam("aid", ApiRequest.getAppId());	//$NON-NLS-1$
		return params;
	}
}
