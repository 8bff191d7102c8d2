/*
 * Converts a positional response list into a CaseInfoDto, reading indices 1 to 13 and then extra
 * fields chosen by the list length. The case data at index 7 is decrypted and inflated when
 * BlowfishCrypto is enabled, and kept as raw text otherwise or on any failure.
 */
package jp.co.galvavik.m777.parser;

import java.util.List;

import jp.co.galvavik.m777.api.dto.CaseInfoDto;
import jp.co.galvavik.m777.history.SlumpData;
import jp.co.galvavik.m777.util.BlowfishCrypto;
import jp.co.galvavik.m777.util.Compression;

public final class EntryParser {
	/**
	 * Trims first, so blank or non-numeric text becomes 0, while a null value throws.
	 */
	private static int trimToInt(String value) {
		return ParseUtils.parseIntOrDefault(value.trim(), 0);
	}

	static final CaseInfoDto parseEntry(List<String> response, boolean isSlot) {
		CaseInfoDto dto = new CaseInfoDto();
		dto.hallId = trimToInt(response.get(1));
		dto.caseId = trimToInt(response.get(2));
		// Stored one lower than sent: "1" becomes 0, and a non-numeric value becomes -1.
		dto.spec = trimToInt(response.get(3)) - 1;
		dto.ball = trimToInt(response.get(4));
		dto.dollar = ParseUtils.parseLongOrZero(response.get(6).trim());
		try {
			if (BlowfishCrypto.isEnabled()) {
				String json = response.get(7);
				if (json != null && !json.equals("")) {
					byte[] byteCaseData = Compression.inflate(BlowfishCrypto.decrypt(json.getBytes()));
					dto.caseData = new String(byteCaseData, "UTF-8");
				} else {
					dto.caseData = json;
				}
			} else {
				dto.caseData = response.get(7);
			}
		} catch (Exception e) {
			dto.caseData = response.get(7);
		}
		SlumpData graphData = new SlumpData();
		graphData.loadGraphPoints(response.get(8));
		dto.slumpData = graphData;
		dto.myPurchasedBall = trimToInt(response.get(9));
		dto.myTotalCount = trimToInt(response.get(10));
		int myBigBonusCount = trimToInt(response.get(11));
		int myRegularBonusCount = trimToInt(response.get(12));
		if (isSlot) {
			dto.myBigBonusCount = myBigBonusCount;
			dto.myRegularBonusCount = myRegularBonusCount;
		} else {
			dto.myKakuhenBonus = myBigBonusCount;
			dto.myPachinkoBonus = myRegularBonusCount;
		}
		dto.myAssistTimeCount = trimToInt(response.get(13));
		// A size of 15 adds a chain count, a size of 17 adds step, floor and place, and any other
		// size sets none of them.
		if (response.size() == 15) {
			dto.chainCount = trimToInt(response.get(14)); // 連チャン回数
		} else if (response.size() == 17) {
			dto.step = trimToInt(response.get(14)); // ステップ
			dto.floor = trimToInt(response.get(15)); // フロア
			dto.place = trimToInt(response.get(16)); // 場所
		}
		return dto;
	}
}
