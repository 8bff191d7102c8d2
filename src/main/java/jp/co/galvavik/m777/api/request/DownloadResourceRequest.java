/*
 * Describes a plain resource download. ApiRequest.toHttpRequest recognises this endpoint and
 * requests scheme, host and the given path, with no parameters.
 */
package jp.co.galvavik.m777.api.request;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.ParamList;

/**
 * リソースダウンロードAPIのrequest
 */
public final class DownloadResourceRequest extends ApiRequest {

	/** パス */
	private final String path;

	/**
	 * リソースダウンロードAPIのリクエストを生成します。
	 * @param path パス
	 */
	public DownloadResourceRequest(String path) {
		// The path is appended directly after the host, so it needs a leading slash to form a
		// valid URL. It is neither checked nor encoded here.
		this.path = path;
	}

	@Override
	public ApiEndpoint getType() {
		return ApiEndpoint.DOWNLOAD_RESOURCE;
	}

	@Override
	public ParamList getParams() {
		// Returns a new empty list on each call; toHttpRequest does not read it for this endpoint.
		return new ParamList();
	}

	@Override
	public String getPath() {
		return this.path;
	}
}
