/*
 * Base for every endpoint request. Subclasses supply the endpoint type and a parameter list, and
 * toHttpRequest turns them into an OkHttp Request. Values used by many requests live in static
 * fields with static setters: uid, API version, hall, case and app ids, plus sort order, slot and
 * seat. They must be set before constructing the requests that read them; the int fields start at
 * -1 and uid at null. Resource downloads go to scheme, host and getPath. All other endpoints go to
 * one fixed script path, with the parameters sent as a form body for POST or as a query string
 * otherwise.
 */
package jp.co.galvavik.m777.api.request;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;

import android.net.Uri;

import java.io.UnsupportedEncodingException;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.HttpMethod;
import jp.co.galvavik.m777.client.ParamList;
import jp.co.galvavik.m777.client.Param;
import jp.co.galvavik.m777.util.AppLauncher;

/**
 * APIリクエストの抽象親クラス
 * HTTP通信に必要となるリクエストデータの生成を行う
 */
public abstract class ApiRequest {

	/**
	 * {@code text/x-markdown} media type.
	 */
	public static final MediaType MARKDOWN_TYPE
	= MediaType.parse("text/x-markdown; charset=utf-8");

	/** UID */
	static String uid;

	/** API version */
	static int apiVersion = -1;

	/** ホールID */
	private static int hallId = -1;

	/** ケースID */
	private static int caseId = -1;

	/** アプリID */
	private static int appId = -1;

	/** オーバーライド・アプリID */
	private static int overrideAppId = -1;

	/** ソートオーダー */
	private static int sortOrder = -1;

	/** スロット */
	private static int slot = -1;

	/** シートID */
	private static int seatId = -1;

	protected ApiRequest() {
	}

	/**
	 * The endpoint this request targets. toHttpRequest uses it to choose between the download URL
	 * and the API URL, and for the API URL to choose the HTTP method.
	 */
	public abstract ApiEndpoint getType();

	/**
	 * Parameters sent with the request; buildHttpRequest iterates them in list order.
	 */
	public abstract ParamList getParams();

	/**
	 * HTTPリクエストのパスを返します。
	 * <p><b>Warning:</b> ダウンロードなどでAPIパス以外の場合は、
	 * 各Requestクラスで getPath をオーバーライドする必要があります。
	 *
	 * @return HTTPリクエストのパス
	 */
	protected String getPath() {
		// Empty by default, so only an override contributes a path, and only the download branch
		// of toHttpRequest reads it.
		return "";
	}

	/**
	 * These setters write class-wide state without validation; a value set here applies to every
	 * request built afterwards.
	 */
	public static void setHallId(int hallId) {
		ApiRequest.hallId = hallId;
	}

	public static void setUid(String uid) {
		ApiRequest.uid = uid;
	}

	public static void setCaseId(int caseId) {
		ApiRequest.caseId = caseId;
	}

	public static void setApiVersion(int apiVersion) {
		ApiRequest.apiVersion = apiVersion;
	}

	public static String getUid() {
		return uid;
	}

	public static void setAppId(int appId) {
		ApiRequest.appId = appId;
	}

	public static int getHallId() {
		return hallId;
	}

	/**
	 * debug release時は設定値の上書きをする。
	 * @param overrideAppId 設定値
	 */
	public static void setOverrideAppId(int overrideAppId) {
		// The override is stored only when AppLauncher reports a debuggable build; otherwise the
		// call has no effect.
		if (AppLauncher.isDebuggable()) {
			ApiRequest.overrideAppId = overrideAppId;
		}
	}

	public static int getCaseId() {
		return caseId;
	}

	public static void setSortOrder(int sortOrder) {
		ApiRequest.sortOrder = sortOrder;
	}

	public static int getApiVersion() {
		return apiVersion;
	}

	public static void setSlot(int slot) {
		ApiRequest.slot = slot;
	}

	public static int getAppId() {
		// A stored override takes precedence over appId, and -1 means no override. Example: with
		// appId 5 and override -1 the result is 5; with override 9 it is 9. Passing -1 in a
		// debuggable build clears the override again.
		if (overrideAppId != -1) {
			return overrideAppId;
		}
		return appId;
	}

	public static void setSeatId(int id) {
		seatId = id;
	}

	/**
	 * The host is read from AppLauncher on each call, not from state stored here.
	 */
	public static String getHost() {
		return AppLauncher.getHost();
	}

	/**
	 * HTTPリクエストに変換し、返す。
	 * @return HTTPリクエスト
	 * @throws UnsupportedEncodingException エンコード
	 */
	public final Request toHttpRequest()
			throws UnsupportedEncodingException {
		// Only the download endpoint bypasses the API URL. Its URL is scheme, "://", host and the
		// subclass path joined together, with no parameters and OkHttp's default GET method.
		boolean isDownloadResource = (getType() == ApiEndpoint.DOWNLOAD_RESOURCE);
		if (isDownloadResource) {
			return new Request.Builder()
			.url(AppLauncher.getScheme() + "://" + AppLauncher.getHost() + getPath())
			.build();
		} else {
			return buildHttpRequest();
		}
	}

	// APIのURLにパラメータを付与したリクエストを生成する (POSTはフォーム、それ以外はクエリ)
	private Request buildHttpRequest()
			throws UnsupportedEncodingException {
		// The authority is passed as already encoded, so the host string from AppLauncher is used
		// verbatim.
		Uri.Builder httpUrl = new Uri.Builder();
		httpUrl.scheme(AppLauncher.getScheme());
		httpUrl.encodedAuthority(AppLauncher.getHost());
		// Every non-download endpoint uses this same path. For the subclasses shown, what varies
		// is the parameter list, which carries the endpoint's mNid as nid.
		httpUrl.path("/game00/game.fcgi");
		Request.Builder request;
		// The endpoint's mMethodType decides where parameters go. POST puts them in a form body;
		// any other value appends them to the query string.
		if (getType().mMethodType == HttpMethod.POST) {
			FormBody.Builder body = new FormBody.Builder();
			for (Param param : getParams()) {
				String name = param.name;
				String value = param.value;
				// A null name or value aborts the whole build with NullPointerException before
				// FormBody receives it. The query branch below makes no such check.
				if (name == null) {
					throw new NullPointerException("name == null");
				}
				if (value == null) {
					throw new NullPointerException("value == null");
				}
				// フォーム用にエンコードして追加する
				body.add(name, value);
			}
			// The POST URL has no query string; only the form body carries the parameters.
			String url = httpUrl.build().toString();
			request = new Request.Builder().url(url).post(body.build());
		} else {
			// Uri.Builder encodes each name and value as it appends them, in list order.
			for (Param param : getParams()) {
				httpUrl.appendQueryParameter(param.name, param.value);
			}
			String url = httpUrl.build().toString();
			// No method is set, so OkHttp sends GET for every endpoint whose method is not POST.
			request = new Request.Builder().url(url);
		}
		return request.build();
	}
}
