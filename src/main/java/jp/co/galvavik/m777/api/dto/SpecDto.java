package jp.co.galvavik.m777.api.dto;

/**
 * APIのデータを保持するクラス
 */
public final class SpecDto {

	/** データ */
	public int value = -1;
}
