/*
 * Static-only utility. split copies each record into a new list of its own, so the records do not
 * depend on the response list afterwards.
 */
package jp.co.galvavik.m777.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * 応答コードと件数の後に続く行を、11項目ずつのレコードに分ける。
 */
final class RecordSplitter {

	/** 1レコードの項目数 */
	private static final int FIELDS = 11;

	static List<List<String>> split(List<String> response) {
		List<List<String>> records = new ArrayList<List<String>>();
		// A trailing group shorter than 11 is dropped. For a size of 25, the records are indexes
		// 2–12 and 13–23, and index 24 is left out.
		for (int i = 2; i + FIELDS <= response.size(); i += FIELDS) {
			records.add(new ArrayList<String>(response.subList(i, i + FIELDS)));
		}
		return records;
	}

	private RecordSplitter() {
	}
}
