package com.ralnevan.android.social.common;

import com.ralnevan.android.jp.social.BlacklistApi;
import com.ralnevan.android.social.PagingOption;
import com.ralnevan.android.social.PagingResult;

import java.util.ArrayList;

/**
 * Namespace for blacklist related functionality.
 */
public final class Blacklist {

	/**
	 * Interface definition for a callback to be invoked when the checkBlacklist API call completes.
	 */
	public static interface OnCheckBlacklistComplete {
		/**
		 * Called when the checkBlacklist API call returns successfully.
		 * @param userIds List of blacklisted user ids.
		 * @param paging Paging information for retrieving subsequent pages of user ids.
		 */
		public void onSuccess(ArrayList<String> userIds, PagingResult paging);

		/**
		 * Called when the checkBlacklist API call fails.
		 * @param error Error object from the checkBlacklist API call.
		 */
		public void onError(final com.ralnevan.android.Error error);
	}

	/**
	 * Checks the blacklist.
	 * 
	 * @param userId Ralnevan user ID.
	 * @param targetUserId Target user ID.
	 * @param options Request options.
	 * @param handler Callback to receive the result of the request.
	 */
	public static void checkBlacklist(final String userId, final String targetUserId, final PagingOption options, final OnCheckBlacklistComplete handler) {
		// Forwards all four arguments to BlacklistApi as given. options selects the page by start
		// and count, and onSuccess receives a PagingResult so the next page can be requested.
		BlacklistApi.checkBlacklist(userId, targetUserId, options, handler);
	}
}
