/*
 * Builds the tutorial request from nid, app id, uid and the chapter number, in that order. No hall
 * id, case id or API version is sent.
 */
package jp.co.galvavik.m777.api.request;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.ParamList;

/**
 * チュートリアルリクエスト<br>
 *
 */
public final class TutorialRequest extends ApiRequest {

	/** リクエストパラメータ */
	private final ParamList params;

	/**
	 * チュートリアルリクエストを生成します。
	 * @param chapter チャプター
	 */
	public TutorialRequest(int chapter) {
		this.params = new ParamList();
		this.params.addParam("nid", ApiEndpoint.TUTORIAL.mNid);
		this.params.addParam("aid", ApiRequest.getAppId());
		this.params.addParam("m_uid", uid);
		// chapter is passed through as given, with no range check.
		this.params.addParam("chapter", chapter);
	}

	@Override
	public ApiEndpoint getType() {
		return ApiEndpoint.TUTORIAL;
	}

	@Override
	public ParamList getParams() {
		return this.params;
	}
}
