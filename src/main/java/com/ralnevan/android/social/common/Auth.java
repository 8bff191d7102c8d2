package com.ralnevan.android.social.common;

import com.ralnevan.android.jp.social.AuthApi;

/**
 * Namespace for auth related functionality.
 */
public final class Auth {

	/**
	 * Interface definition for a callback to be invoked when the authorizeToken API call completes.
	 */
	public static interface OnAuthorizeTokenComplete {
		/**
		 * Called when the authorizeToken API call returns successfully.
		 * @param result Result of the authorize token call.
		 */
		public void onSuccess(final String result);

		/**
		 * Called when the authorizeToken API call fails.
		 * @param error Error object from the authorizeToken API call.
		 */
		public void onError(final com.ralnevan.android.Error error);
	}

	/**
	 * Authorizes a token.
	 * 
	 * @param callbackUri Callback URI for the request.
	 * @param handler Callback to receive the result of the request.
	 */
	public static void authorizeToken(final String callbackUri, final OnAuthorizeTokenComplete handler) {
		// Forwards as given to AuthApi. The result string or error comes back only through the
		// handler, and nothing is returned here.
		AuthApi.authorizeToken(callbackUri, handler);
	}
}
