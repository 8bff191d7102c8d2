package jp.co.galvavik.m777.api.dto;

/**
 * APIのデータを保持するクラス
 */
public final class ServerStatusDto {

	/** インデックス */
	public int index;

	/** タイムスタンプ */
	public long timestamp;

	/** カウント */
	public int count;
}
