/*
 * Splits a query read from a Scanner at & into parameters and each parameter at =, URL-decodes
 * both parts with the given charset and appends them as name/value pairs to the caller's list.
 */
package jp.obtarel.android.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Scanner;

public final class QueryParser {
	private static String decodeComponent(String str, String charset) {
		try {
			// A null charset falls back to ISO 8859-1; an unsupported charset name is rethrown as
			// IllegalArgumentException.
			return URLDecoder.decode(str, charset != null ? charset : "ISO_8859_1");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	public static void parseQuery(List<NameValuePair<String, String>> parameters,
			Scanner scanner, String charset) {
		// The caller's Scanner keeps this delimiter afterwards.
		scanner.useDelimiter("&");
		while (scanner.hasNext()) {
			// split drops trailing empty strings: "a=b" gives a and b, "a" and "a=" give a with a
			// null value, and "a=b=c" and "=" throw.
			String[] nameValue = scanner.next().split("=");
			if (nameValue.length == 0 || nameValue.length > 2)
				throw new IllegalArgumentException("bad parameter");
			
			String name = decodeComponent(nameValue[0], charset);
			String value = null;
			if (nameValue.length == 2)
				value = decodeComponent(nameValue[1], charset);
			parameters.add(new NameValuePair<String, String>(name, value));
		}
	}
}
