/*
 * Fills a ConfigDto from a JSON object in the first response string. Each of code, message, URIs
 * and size is copied only when present, so absent keys keep the DTO's defaults.
 */
package jp.co.galvavik.m777.parser;

import java.util.ArrayList;
import java.util.List;

import jp.co.galvavik.m777.api.dto.ConfigDto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadInfoParser {
	// ダウンロード情報
	public static ConfigDto parseDownloadInfo(List<String> response) {
		ConfigDto dto = new ConfigDto();
		// A JSONException stops parsing midway, but fields already set stay in the returned DTO.
		try {
			JSONObject object0 = new JSONObject(response.get(0));
			// エラーコード
			if (object0.has("code")) {
				dto.url = object0.getString("code");
			}
			// エラーコードメッセージ
			if (object0.has("message")) {
				dto.message = object0.getString("message");
			}
			// ダウンロードURIリスト
			if (object0.has("URIs")) {
				JSONArray array0 = object0.getJSONArray("URIs");
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < array0.length(); i++) {
					list.add(array0.getString(i));
				}
				// An empty URIs array leaves items unchanged rather than storing an empty list.
				if (!list.isEmpty()) {
					dto.items = list;
				}
			}
			// コンテンツサイズ
			if (object0.has("size")) {
				dto.total = object0.getInt("size");
			}
		} catch (JSONException e) {
			// the message is built but never logged
			StringBuilder sb = new StringBuilder();
			sb.append("AppliDownloadResourceInfoDto:").append(e);
		}
		return dto;
	}
}
