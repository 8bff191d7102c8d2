/*
 * Sends an error report: the shared parameters followed by the error's date-time text and the
 * stack trace.
 */
package jp.co.galvavik.m777.api.request;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.ParamList;

/**
 * エラーレポートAPIのrequest
 */
public final class ErrorReportRequest extends ApiRequest {

	/** リクエストパラメータ */
	private final ParamList params;

	/**
	 * エラーレポートAPIのリクエストを生成します。
	 * @param stackTrace スタックトレース
	 * @param dateTime エラーが発生した日時
	 */
	public ErrorReportRequest(String stackTrace, String dateTime) {
		this.params = CommonParamsFactory.createCommonParams(ApiEndpoint.ERROR_REPORT);
		// Both values must be non-null when the endpoint is sent as POST, since buildHttpRequest
		// throws NullPointerException on a null value.
		this.params.addParam("datetime", dateTime); //$NON-NLS-1$
		this.params.addParam("stacktrace", stackTrace); //$NON-NLS-1$
	}

	@Override
	public ApiEndpoint getType() {
		return ApiEndpoint.ERROR_REPORT;
	}

	@Override
	public ParamList getParams() {
		return this.params;
	}
}
