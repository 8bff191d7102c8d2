package jp.obtarel.android.http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HttpResponse {
    public Integer statusCode;
	public String statusLine;
	public Map<String, List<String>> headers;
	public String body;
	public HttpResponse() {
		// -1 marks that no status code was read into this response.
		statusCode = -1;
		body = null;
		// the status line is the header stored under the null key
		statusLine = null;	
		headers = new HashMap<String, List<String>>();
	}
	
}
