/*
 * Holds the values of a rest API response, and every field has an explicit starting value. The
 * response code starts at -1, numeric ids at 0, name strings at the text "0", the two rates at 0,
 * and the media URL, cache key and token at null.
 */
package jp.co.galvavik.m777.api.dto;

/**
 * APIのデータを保持するクラス
 * rest API用
 */
public final class RestDto {

	/** レスポンスコード */
	public int cResCode = -1;

	/** エリアID */
	public int areaId = 0;

	/** エリア名 */
	public String areaName = "0";

	/** ホールID */
	public int hallId = 0;

	/** ホール名 */
	public String hallName = "0";

	/** ステップ */
	public int step = 0;

	/** フロア */
	public int floor = 0;

	/** ケースID */
	public int caseId = 0;

	/** アプリID */
	public int appId = 0;

	/** アプリ名 */
	public String appName = "0";

	/** パッケージ名 */
	public String packageName = "0";

	/** メディアURL */
	public String mediaUrl = null;

	/** キャッシュキー */
	public String cacheKey = null;

	/** トークン */
	public String token = null;

	/**
	 * status starts at 0 and carries no description in this class.
	 */
	public int status = 0;

	/** 換金率 */
	public float bonusRate = 0;

	/** 一般等価率 */
	public float pachinkoRate = 0;

	@Override
	public String toString() {
		// Only the fields from cResCode through packageName are printed. mediaUrl, cacheKey,
		// token, status and the two rates do not appear in this text.
		return "RestDto ["
				+ "cResCode=" + this.cResCode
				+ ", areaId=" + this.areaId
				+ ", areaName=" + this.areaName
				+ ", hallId=" + this.hallId
				+ ", hallName=" + this.hallName
				+ ", step=" + this.step
				+ ", floor=" + this.floor
				+ ", caseId=" + this.caseId
				+ ", appId=" + this.appId
				+ ", appName=" + this.appName
				+ ", packageName=" + this.packageName
				+ "]";
	}
}
