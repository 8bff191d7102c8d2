/*
 * Networking helpers: building an OAuth HTTP client for the platform API from global singletons,
 * rendering a simple notice page as HTML, and checking whether a network connection is up.
 */
package com.ralnevan.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralnevan.android.Platform;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.SessionState;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.OAuthHttpClient;
import com.ralnevan.android.network.lang.InvalidCredentialsConfigurationException;
import com.ralnevan.android.network.queue.ApiUrls;

public class NetworkUtils {

	public static OAuthHttpClient createApiClient() throws SDKException {

		String apiUrl = ServerConfig.getInstance().getPfApiDomain();
		Credentials credentials = SessionState.getInstance().getStore();
		String serverApp = Platform.getInstance().getAppId();
		String version = Platform.getInstance().getVersionName();
		String sdkVersion = Platform.getInstance().getSdkVersion();
		OAuthHttpClient httpClient;
		try {
			// The credentials come from the current session store. If the client rejects their
			// configuration, the exception is logged and rethrown as an SDKException.
			httpClient = new OAuthHttpClient(
					credentials, 
					null, 
					1,
					null,
					null,
					serverApp,
					version,
					sdkVersion
					);
		} catch (InvalidCredentialsConfigurationException e) {
			Logger.error("NetworkUtils", "Credentials are invalid", e);
			throw new SDKException("Credentials are invalid");
		}
		// The configured domain goes through ApiUrls.buildUrl, and the result becomes the client's
		// base URL.
		apiUrl = ApiUrls.buildUrl(apiUrl);
		Logger.debug("NetworkUtils", "API URL:" + apiUrl);
		httpClient.setBaseUrl(apiUrl);
		return httpClient;
	}

	public static String buildHtmlPage(String header, String body, boolean includeJS) {
		StringBuilder html = new StringBuilder();
		// header goes into both the title and an h3, and body goes into a paragraph. Both are
		// appended as given, so any markup in them becomes part of the page.
		html.append("<html lang=\"ja\">");
		
		html.append("<head>");
		html.append("<meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\">");
		html.append("<title>").append(header).append("</title>");
		html.append("</head>");
		
		html.append("<body ");
		String dismissLocation = "";
		// With includeJS, a click anywhere on the body replaces the location with the ngcore
		// dismiss URL. The onload script that sets a white background is added either way.
		if(includeJS) {
			dismissLocation = "ngcore:///dismiss_window";
			html.append("onClick=\"(function(){location.replace('").append(dismissLocation).append("');})();\"");
		}
		html.append(">");
		html.append("<div align=\"center\">");
		html.append("<h3>").append(header).append("</h3>");
		html.append("<p>").append(body).append("</p>");
		html.append("</div>");
		html.append("<script>window.onload = function(){document.body.style.backgroundColor='#ffffff';}</script>");
		html.append("</body>");
		
		
		html.append("</html>");
		return html.toString();
	}

	/**
	 * Returns false when the context is null, no ConnectivityManager is returned or there is no
	 * active network; otherwise it returns whether the active network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if(context != null) {
			ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(manager != null) {
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				if(networkInfo != null)
					return networkInfo.isConnected();
			}
		}
		return false;
	}
}
