/*
 * Holds the fields of a regular API exchange: a news count and news text, a cheat-check parameter
 * with its completion flag, and the server time as a long.
 */
package jp.co.galvavik.m777.api.dto;

/**
 * APIのデータを保持するクラス
 * regular API用
 */
public final class RegularRequestDto {

	/** ニュースカウント */
	public int newsCount;

	/** ニュース */
	public String news;

	/** 不正行為チェックパラメータ */
	public String cheatParameter;

	/** 不正行為チェック完了フラグ */
	public boolean isCheatFinished;

	/** サーバー時刻 */
	public long serverTime;

	@Override
	public String toString() {
		// All five fields are printed, with an m prefix that the field names do not have.
		return "RegularRequestDto ["
				+ "mNewsCount=" + this.newsCount
				+ ", mNews=" + this.news
				+ ", mCheatParameter=" + this.cheatParameter
				+ ", mIsCheatFinished=" + this.isCheatFinished
				+ ", mServerTime=" + this.serverTime
				+ "]";
	}
}
