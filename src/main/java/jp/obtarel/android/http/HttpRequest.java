package jp.obtarel.android.http;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import jp.obtarel.android.http.util.NameValuePair;

public final class HttpRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	public ArrayList<NameValuePair<String, String>> queryParams;
	private ConcurrentHashMap<String, String> requestHeaders;
	public String requestPath;
	public String requestMethod;
	public String requestBody;
	private boolean instanceFollowRedirects = true;

	public HttpRequest() {
		this.queryParams = new ArrayList<NameValuePair<String, String>>();
		this.requestHeaders = new ConcurrentHashMap<String, String>();
		this.requestPath = "";
	}

	private String buildQueryString() throws UnsupportedEncodingException {
		StringBuilder q = new StringBuilder();
		NameValuePair<String, String> qp;
		for (int i = 0, len = queryParams.size(); i < len; i++) {
			qp = queryParams.get(i);
			// Keys and values are form-encoded as UTF-8 and must be non-null. For example, key "q"
			// with value "a b&c" becomes "q=a+b%26c&" before the trailing '&' is dropped.
			q.append(URLEncoder.encode(qp.first, "UTF-8"));
			q.append("=");
			q.append(URLEncoder.encode(qp.second, "UTF-8"));
			q.append("&");
		}
		// Callers must ensure at least one param: with an empty list the builder is empty and
		// deleteCharAt(-1) throws.
		q.deleteCharAt(q.length() - 1); // last empty '&'
		return q.toString();
	}

	public final String getRequestMethod() {
		if (this.requestMethod == null) {
			return "GET";
		}

		return this.requestMethod;
	}

	/*
	 * Builds the url from the base url, the request path and the query
	 * string, opens the connection and applies the request settings and
	 * headers. Returns a map holding the connection under "connection" and,
	 * for a POST or PUT with a body, the body under "body".
	 */
	public final Map<String, Object> openConnection(final String baseUrl,
			final SSLSocketFactory sslSocketFactory) {

		StringBuffer url = new StringBuffer(baseUrl);
		// The base url and the path are joined with no separator, so one of them must carry the
		// slash.
		url.append(requestPath);
		if (queryParams != null && queryParams.size() != 0) {
			url.append("?");
			try {
				url.append(buildQueryString());
			} catch (UnsupportedEncodingException e) {
				// if UTF-8 is not supported, the java world is ending anyway.
				throw new RuntimeException(
						"Unsupported encoding used while encoding");
			}
		}
		// prepare the connection
		URI uri;
		HttpURLConnection conn = null;
		Map<String, Object> specs = null;
		try {
			uri = new URI(url.toString());

			// if we have an sslSocketFactory defined and the uri's scheme is
			// https -> setup the ssl
			if (sslSocketFactory != null && uri.getScheme().equalsIgnoreCase("https")) {
				// cast to https url connection, otherwise we can't set an sslSocketFactory
				HttpsURLConnection httpsConn = (HttpsURLConnection) uri
						.toURL().openConnection();
				conn = httpsConn;
				
				// and assign the ssl socket factory to the connection
				httpsConn.setSSLSocketFactory(sslSocketFactory);
			}
			else {
				// otherwise treat it as a normal http request.
				conn = (HttpURLConnection) uri.toURL().openConnection();
			}

			conn.setInstanceFollowRedirects(instanceFollowRedirects);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// A null method is sent as GET. setRequestMethod rejects names it does not know, such
			// as lowercase ones; that failure is caught and null is returned.
			conn.setRequestMethod(getRequestMethod());
			if (requestHeaders != null) {
				for (String key : requestHeaders.keySet()) {
					conn.setRequestProperty(key, requestHeaders.get(key));
				}
			}
			specs = new HashMap<String, Object>();
			specs.put("connection", conn);
			// This compares the raw field, case-sensitively, so a null method counts as GET and
			// never gets a body.
			if ("POST".equals(requestMethod) || "PUT".equals(requestMethod)) {
				// only a non-empty body is written out
				if (requestBody != null && requestBody.length() != 0) {
					conn.setDoOutput(true);
					specs.put("body", requestBody);
				}
			} else {
				// other methods never write a body
				conn.setDoOutput(false);
			}
			return specs;
		} catch (URISyntaxException e2) {
			e2.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception. Every throwing step comes before the map is built, so
		// this is always null.
		return specs;
	}

	public final void addQueryParam(String key, String value) {
		queryParams.add(new NameValuePair<String, String>(key, value));
	}

	public final void addHeader(String key, String value) {
		// The headers map is a ConcurrentHashMap, which rejects null keys and values with a
		// NullPointerException.
		requestHeaders.put(key, value);
	}

}
