package jp.co.galvavik.m777.api.dto;

import java.util.List;

/**
 * APIのデータを保持するクラス
 */
public final class ConfigDto {

	/** URL */
	public String url;

	/** メッセージ */
	public String message;

	/** アイテム */
	public List<String> items;

	/** 合計 */
	public int total;
}
