package com.ralnevan.android.social.common;

import com.ralnevan.android.jp.social.PeopleApi;
import com.ralnevan.android.social.PagingOption;
import com.ralnevan.android.social.PagingResult;
import com.ralnevan.android.social.User;

import java.util.ArrayList;

/**
 * Namespace for people related functionality.
 */
public class People {

	/**
	 * Handler for the getFriends(), getFriendsWithGame() and getUsers() requests.
	 */
	public static interface OnGetUsersComplete {
		/**
		 * Called when the request returns successfully.
		 */
		public void onSuccess(ArrayList<User> users, PagingResult paging);

		/**
		 * Called when an error is encountered.
		 */
		public void onError(com.ralnevan.android.Error error);
	}

	/**
	 * Retrieves the user's friends.
	 * 
	 * @param userId The user.
	 * @param fields This is a whitelist of fields to include in the response.
	 * @param options Request options.
	 * @param handler Callback to receive the result of the request.
	 */
	public static void getFriends(final String userId, final User.Field[] fields,
			final PagingOption options, final OnGetUsersComplete handler) {
		// Forwards to PeopleApi. The users and a PagingResult for further pages come back through
		// OnGetUsersComplete.
		PeopleApi.getFriends(userId, fields, options, handler);
	}

	/**
	 * Retrieves the user's friends who play this game.
	 * 
	 * @param userId The user.
	 * @param fields This is a whitelist of fields to include in the response.
	 * @param options Request options.
	 * @param handler Callback to receive the result of the request.
	 */
	public static void getFriendsWithGame(final String userId, final User.Field[] fields,
			final PagingOption options, final OnGetUsersComplete handler) {
		// Maps to PeopleApi.getFriendsWithApp. The public name says "Game" where the backing call
		// says "App".
		PeopleApi.getFriendsWithApp(userId, fields, options, handler);
	}

	/**
	 * Retrieves a list of users.
	 * 
	 * @param userIds A list of user ids.
	 * @param fields This is a whitelist of fields to include in the response.
	 * @param handler Callback to receive the result of the request.
	 */
	public static void getUsers(final ArrayList<String> userIds, final User.Field[] fields,
			final OnGetUsersComplete handler) {
		// Takes no PagingOption, but OnGetUsersComplete still delivers a PagingResult.
		PeopleApi.getUsers(userIds, fields, handler);
	}

	/**
	 * Handler for the getUser() and getCurrentUser() requests.
	 */
	public static interface OnGetUserComplete {
		/**
		 * Called when the request returns successfully.
		 */
		public void onSuccess(User user);

		/**
		 * Called when an error is encountered.
		 */
		public void onError(com.ralnevan.android.Error error);
	}

	/**
	 * Retrieves an individual user.
	 * 
	 * @param userId A user id.
	 * @param fields This is a whitelist of fields to include in the response.
	 * @param handler Callback to receive the result of the request.
	 */
	public static void getUser(final String userId, final User.Field[] fields,
			final OnGetUserComplete handler) {
		// Delivers a single User through OnGetUserComplete, with only the whitelisted fields
		// filled.
		PeopleApi.getUser(userId, fields, handler);
	}

	/**
	 * Retrieves the current user.
	 * 
	 * @param fields This is a whitelist of fields to include in the response.
	 * @param handler Callback to receive the result of the request.
	 */
	public static void getCurrentUser(final User.Field[] fields,
			final OnGetUserComplete handler) {
		// Maps to PeopleApi.getViewer. No user id is passed, because the current user is implied.
		PeopleApi.getViewer(fields, handler);
	}
}
