/*
 * Checked exception that carries an HTTP status code and the response header map along with its
 * message.
 */
package jp.obtarel.android.http.util;

import java.util.List;
import java.util.Map;

public final class HttpStatusException extends Exception {
	private Map<String, List<String>> headerFields;
	public int statusCode;
	
	public HttpStatusException(int statusCode, String detailMessage, Map<String, List<String>> headerFields) {
		super(detailMessage);
		this.statusCode = statusCode;
		this.headerFields = headerFields;
	}
}
