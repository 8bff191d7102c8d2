package jp.co.galvavik.m777.api.dto;

import java.util.List;

/**
 * APIのデータを保持するクラス
 */
public final class NewsListDto {

	/** ニュース */
	public List<String> news;
}
