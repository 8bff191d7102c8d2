/*
 * Shared helpers for positional response lists. They provide number parsing that falls back to a
 * default, plus small parsers for info, item and entry responses that read fixed indices and
 * delegate to EntryParser, RecordSplitter and ItemData2.
 */
package jp.co.galvavik.m777.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.galvavik.m777.DisplayMode;
import jp.co.galvavik.m777.api.dto.CaseInfoDto;
import jp.co.galvavik.m777.api.dto.RegularRequestDto;
import jp.co.galvavik.m777.item.ItemData2;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.GameParams;

public final class ParseUtils {
	/**
	 * Null, empty or non-numeric text returns defaultValue. Spaces are not trimmed here, so " 5"
	 * also yields the default.
	 */
	public static int parseIntOrDefault(String value, int defaultValue) {
		return isNumeric(value) ? Integer.parseInt(value) : defaultValue;
	}

	public static long parseLongOrZero(String value) {
		return isNumeric(value) ? Long.parseLong(value) : 0;
	}

	public static CaseInfoDto parseEntryWithDefaults(List<String> response) {
		// The slot flag is the inverse of DisplayMode.isPachinko().
		return EntryParser.parseEntry(response, !DisplayMode.isPachinko());
	}

	public static RegularRequestDto parseInfo(List<String> response) {
		RegularRequestDto dto = new RegularRequestDto();
		// A missing or non-numeric news count defaults to 1, not 0.
		dto.newsCount = parseIntOrDefault(response.get(1), 1);
		dto.news = response.get(2);
		dto.cheatParameter = response.get(3);
		dto.serverTime = AppLauncher.parseTime(response.get(4));
		dto.isCheatFinished = parseIntOrDefault(response.get(5), 0) == 1 ? true : false;
		// The raw index-4 string is also handed to GameParams.setTimestamp, alongside the parsed
		// serverTime.
		GameParams.setTimestamp(response.get(4));
		return dto;
	}

	private static boolean isNumeric(String string) {
		try {
			Long.parseLong(string);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	public static List<ItemData2> parseItems(List<String> response) {
		List<ItemData2> result = new ArrayList<ItemData2>();
		// Index 1 is the item count and must be numeric, or NumberFormatException propagates. A
		// count of 0 returns an empty list without splitting records.
		int size = Integer.parseInt(response.get(1).trim());
		if (size == 0) {
			return new ArrayList<ItemData2>();
		} else {
			List<List<String>> list = RecordSplitter.split(response);
			// items are read in reverse order
			Collections.reverse(list);
			for (List<String> tmp: list) {
				result.add(new ItemData2(tmp));
			}
		}
		return result;
	}
}
