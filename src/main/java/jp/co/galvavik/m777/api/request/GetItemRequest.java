/*
 * Requests item data with the shared parameters alone; nothing else is added.
 */
package jp.co.galvavik.m777.api.request;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.ParamList;

/**
 * アイテム取得APIのリクエストが生成できます<br>
 *
 */
public final class GetItemRequest extends ApiRequest {

	/** Requestパラメータ */
	private final ParamList params;

	/**
	 * アイテム取得APIのリクエストを生成します。
	 */
	public GetItemRequest() {
		// The list is built once, and getParams returns this same instance on each call, so
		// anything a caller appends to it stays on it.
		this.params = CommonParamsFactory.createCommonParams(ApiEndpoint.GET_ITEM);
	}

	@Override
	public ApiEndpoint getType() {
		return ApiEndpoint.GET_ITEM;
	}

	@Override
	public ParamList getParams() {
		return this.params;
	}
}
