/*
 * Fills a RestDto from a JSON array in the first response string, whose element 0 is a response
 * code. A longer array adds seat details at indices 1 to 10, and a length of at least 17 adds
 * media URL, cache key, token, status and bonus rate.
 */
package jp.co.galvavik.m777.parser;

import java.util.List;

import jp.co.galvavik.m777.api.dto.RestDto;

import org.json.JSONArray;
import org.json.JSONException;

public final class SeatInfoParser {
	// 座席情報
	public static RestDto parseSeatInfo(List<String> response) {
		RestDto dto = new RestDto();
		try {
			JSONArray array0 = new JSONArray(response.get(0));
			// レスポンスコード
			dto.cResCode = array0.getInt(0);
			// A one-element array carries only the code, leaving every other field at its default.
			if (array0.length() > 1) {
				// 地域ID
				dto.areaId = array0.getInt(1);
				// 地域名
				dto.areaName = array0.getString(2);
				// ホールID
				dto.hallId = array0.getInt(3);
				// ホール名
				dto.hallName = array0.getString(4);
				// ステップ
				dto.step = array0.getInt(5);
				// フロア
				dto.floor = array0.getInt(6);
				// 場所ID
				dto.caseId = array0.getInt(7);
				// 機種ID
				dto.appId = array0.getInt(8);
				// 機種名
				dto.appName = array0.getString(9);
				// アプリ名
				dto.packageName = array0.getString(10);
				// Index 11 is not read. For bonusRate, "1.236" times 100 is 123.6, which rounds to
				// 124 and divides back to 1.24. A non-numeric string there throws
				// NumberFormatException, which the JSONException catch does not handle.
				if (array0.length() >= 17) {
					// URL
					dto.mediaUrl = array0.getString(12);
					// キャッシュキー
					dto.cacheKey = array0.getString(13);
					// 認証キー
					dto.token = array0.getString(14);
					// ステータス
					dto.status = array0.getInt(15);
					// rounded to two decimal places
					dto.bonusRate = (float) Math.round(Float.parseFloat(array0.getString(16)) * 100) / 100;
					if (array0.length() >= 18) {
						dto.pachinkoRate = (float) array0.getDouble(17);
					}
				}
			}
		} catch (JSONException e) {
			// the message is built but never logged
			StringBuilder sb = new StringBuilder();
			sb.append("SeatInfoDto JSONExeption: ").append(e);
			dto.cResCode = -1;
		}
		return dto;
	}
}
