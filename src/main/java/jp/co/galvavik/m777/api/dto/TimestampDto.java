package jp.co.galvavik.m777.api.dto;

/**
 * APIのデータを保持するクラス
 */
public final class TimestampDto {

	/** タイムスタンプ */
	public long timestamp;

	/** カウント */
	public int count;

	/** ラベル */
	public String label = "";
}
