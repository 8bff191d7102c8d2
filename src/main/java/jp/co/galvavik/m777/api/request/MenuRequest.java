/*
 * Builds the menu request with three parameters: nid, uid and the app id. The app id is sent under
 * the name appli_id, not the aid used by other requests.
 */
package jp.co.galvavik.m777.api.request;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.ParamList;

/**
 * メニューAPI用のRequest生成クラス<br>
 *
 */
public final class MenuRequest extends ApiRequest {

	/** リクエストパラメータ */
	private ParamList params;

	/**
	 * メニューAPI用のコンストラクタ
	 */
	public MenuRequest() {
		this.params = new ParamList();
		this.params.addParam("nid", ApiEndpoint.MENU.mNid);
		this.params.addParam("m_uid", uid);
		// getAppId applies the debug override, while uid is read straight from the static field.
		this.params.addParam("appli_id", ApiRequest.getAppId());
	}

	@Override
	public ApiEndpoint getType() {
		return ApiEndpoint.MENU;
	}

	@Override
	public ParamList getParams() {
		return this.params;
	}
}
