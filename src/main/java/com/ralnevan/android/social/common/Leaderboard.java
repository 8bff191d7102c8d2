package com.ralnevan.android.social.common;

import com.ralnevan.android.jp.social.LeaderboardRequests;
import com.ralnevan.android.social.PagingOption;
import com.ralnevan.android.social.PagingResult;

import java.util.ArrayList;

/**
 * Namespace for leaderboard related functionality.
 */
public class Leaderboard {

	/**
	 * enum of available fields for a Leaderboard object.
	 */
	public enum Field {
		// Leaderboard related fields
		/** Leaderboard ID */
		ID("id"),

		/** Application ID */
		APP_ID("appId"),

		/** Leaderboard title */
		TITLE("title"),

		/** Leaderboard score format */
		FORMAT("scoreFormat"),

		/** Leaderboard score precision */
		PRECISION("scorePrecision"),

		/** The URL of the icon */
		ICON_URL("iconUrl"),

		/** Leaderboard score allowLowerScore */
		ALLOW_LOWER_SCORE("allowLowerScore"),

		/** Leaderboard score reverse */
		REVERSE("reverse"),

		/** Leaderboard score defaultScore */
		DEFAULT_SCORE("defaultScore"),

		/** Leaderboard score archived */
		ARCHIVED("archived"),

		/** Leaderboard score published */
		PUBLISHED("published"),

		/** Leaderboard score updated */
		UPDATED("updated"),

		// Score related fields
		/** Score userId */
		USER_ID("userId"),

		/** Score value (raw value). */
		VALUE("value"),

		/** Score displayValue */
		DISPLAY_VALUE("displayValue"),

		/** Score rank */
		RANK("rank");

		private String mKey;

		/**
		 * The key is the JSON name and the whitelist name. FORMAT and PRECISION use "scoreFormat"
		 * and "scorePrecision", so the key does not always match the constant name.
		 */
		private Field(final String provKey) {
			mKey = provKey;
		}

		/**
		 * Return a string value that represents the field as it supposed to
		 * be represented in a JSONObject.
		 * 
		 * @return String value of the field suitable for use in a JSONObject.
		 */
		public final String getKey() {
			// Leaderboard fields and score fields share one enum, so any fields array may mix
			// them. This class does not check that the fields suit the call.
			return mKey;
		}
	}
	
	/**
	 * Handler for the getAllLeaderboards() request.
	 */
	public static interface OnGetAllLeaderboardsComplete {
		/**
		 * Called when
		 * {@link Leaderboard#getAllLeaderboards(Field[], OnGetAllLeaderboardsComplete)
		 * Leaderboard#getAllLeaderboards()} returns.
		 * @param leaderboards List of LeaderboardResponse objects, which
		 * identifies the leaderboards in a game.
		 */
		public void onSuccess(ArrayList<LeaderboardResponse> leaderboards, PagingResult paging);
		
		/**
		 * Called when an error is encountered.
		 */
		public void onError(com.ralnevan.android.Error error);		
	}

	/**
	 * Handler for the getLeaderboards() request.
	 */
	public static interface OnGetLeaderboardsComplete {
		/**
		 * Called when
		 * {@link Leaderboard#getLeaderboards(ArrayList, Field[], OnGetLeaderboardsComplete)
		 * Leaderboard#getLeaderboards()} returns.
		 * @param leaderboards List of LeaderboardResponse objects, which
		 * identifies the leaderboards in a game.
		 */
		public void onSuccess(ArrayList<LeaderboardResponse> leaderboards, PagingResult paging);
		
		/**
		 * Called when an error is encountered.
		 */
		public void onError(com.ralnevan.android.Error error);		
	}

	/**
	 * Retrieves all leaderboards.
	 * 
	 * @param fields This is a whitelist of fields to include in the response.
	 * @param handler Callback to deliver the response to.
	 */
	public static void getAllLeaderboards(final Field[] fields,  final OnGetAllLeaderboardsComplete handler) {
		// Every method here forwards its arguments to LeaderboardRequests as given and returns
		// nothing. Results and errors arrive only through the handler.
		LeaderboardRequests.getAllLeaderboards(fields, handler);
	}
	
	/**
	 * Retrieves the specified leaderboards.
	 * 
	 * @param ids This is a whitelist of leaderboard IDs to include in the response.
	 * @param fields This is a whitelist of fields to include in the response.
	 * @param handler Callback to deliver the response to.
	 */
	public static void getLeaderboards(final ArrayList<String> ids, final Field[] fields,  final OnGetLeaderboardsComplete handler) {
		// Both ids and fields act as whitelists. The list of LeaderboardResponse objects and a
		// PagingResult arrive in onSuccess.
		LeaderboardRequests.getLeaderboards(ids, fields, handler);
	}

	/**
	 * Handler for the getLeaderboard() request.
	 */
	public static interface OnGetLeaderboardComplete {
		/**
		 * Called when
		 * {@link Leaderboard#getLeaderboard(String, Field[], OnGetLeaderboardComplete)
		 * Leaderboard#getLeaderboard(String, Field[], OnGetLeaderboardComplete)} returns.
		 */
		public void onSuccess(LeaderboardResponse leaderboard);

		/**
		 * Called when getLeaderboard request is not successful.
		 */
		public void onError(com.ralnevan.android.Error error);
	}

	/**
	 * Retrieves a specific leaderboard by ID.
	 * 
	 * @param id This is the ID of the requested leaderboard.
	 * @param fields This is a whitelist of fields to include in the response.
	 * @param handler Callback to deliver the response to.
	 */
	public static void getLeaderboard(final String id, final Field[] fields,  final OnGetLeaderboardComplete handler) {
		// Delivers a single LeaderboardResponse. Unlike the list calls, this call has no
		// PagingResult.
		LeaderboardRequests.getLeaderboard(id, fields, handler);
	}

	/**
	 * Handler for the getTopScoresList() request.
	 */
	public static interface OnGetTopScoresListComplete {
		/**
		 * Called when
		 * {@link Leaderboard#getTopScoresList(String, Field[], PagingOption, OnGetTopScoresListComplete)
		 * Leaderboard#getTopScoresList(String, Field[], PagingOption, OnGetTopScoresListComplete)} returns.
		 */
		public void onSuccess(final ArrayList<LeaderboardTopScore> topScores, final PagingResult paging);

		/**
		 * Called when getTopScoresList request is not successful.
		 */
		public void onError(final com.ralnevan.android.Error error);
	}
	
	/**
	 * Retrieves the scores of the top players by score for the specified leaderboard.
	 * 
	 * @param xid An identifier to uniquely identify a leaderboard to the backend.
	 * @param fields This is a whitelist of fields to include in the response.
	 * @param options Request options.
	 * @param handler Callback to receive the result of the request.
	 */
	public static void getTopScoresList(final String xid, final Field[] fields, final PagingOption options,  final OnGetTopScoresListComplete handler) {
		// options picks the page by start and count. The returned PagingResult gives total for
		// paging further.
		LeaderboardRequests.getTopScoresList(xid, fields, options, handler);
	}

	/**
	 * Handler for the getFriendsScoresList() request.
	 */
	public static interface OnGetFriendsScoresListComplete {
		/**
		 * Called when
		 * {@link Leaderboard#getFriendsScoresList(String, Field[], PagingOption, OnGetFriendsScoresListComplete)
		 * Leaderboard#getFriendsScoresList(String, Field[], PagingOption, OnGetFriendsScoresListComplete)} returns.
		 */
		public void onSuccess(final ArrayList<LeaderboardTopScore> topScores, final PagingResult paging);

		/**
		 * Called when getFriendsScoresList request is not successful.
		 */
		public void onError(final com.ralnevan.android.Error error);
	}
	
	/**
	 * Retrieves the scores of friends for the specified leaderboard.
	 * 
	 * @param xid An identifier to uniquely identify a leaderboard to the backend.
	 * @param fields This is a whitelist of fields to include in the response.
	 * @param options Request options.
	 * @param handler Callback to receive the result of the request.
	 */
	public static void getFriendsScoresList(final String xid, final Field[] fields, final PagingOption options,  final OnGetFriendsScoresListComplete handler) {
		// Same shape as getTopScoresList, but limited to friends of the current user.
		LeaderboardRequests.getFriendsScoresList(xid, fields, options, handler);
	}

	/**
	 * Handler for the updateCurrentUserScore() request.
	 */
	public static interface OnUpdateCurrentUserScoreComplete {
		/**
		 * Called when
		 * {@link Leaderboard#updateCurrentUserScore(String, double, OnUpdateCurrentUserScoreComplete)
		 * Leaderboard#updateCurrentUserScore(String, double, OnUpdateCurrentUserScoreComplete)} returns.
		 */
		public void onSuccess(final LeaderboardTopScore topScore);

		/**
		 * Called when updateCurrentUserScore request is not successful.
		 */
		public void onError(final com.ralnevan.android.Error error);
	}

	/**
	 * Updates the current user's score on the specified leaderboard.
	 * 
	 * @param xid An identifier to uniquely identify a leaderboard to the backend.
	 * @param score Your game's internal value.
	 * @param handler Callback to receive the result of the request.
	 */
	public static void updateCurrentUserScore(final String xid, final double score,  final OnUpdateCurrentUserScoreComplete handler) {
		// score is the game's raw value, the one VALUE reports. The stored score comes back in
		// onSuccess.
		LeaderboardRequests.updateCurrentUserScore(xid, score, handler);
	}
	
	/**
	 * Handler for the getScore() request.
	 */
	public static interface OnGetScoreComplete {
		/**
		 * Called when
		 * {@link Leaderboard#getScore(String, String, Field[], OnGetScoreComplete)
		 * Leaderboard#getScore(String, String, Field[], OnGetScoreComplete)} returns.
		 */
		public void onSuccess(final LeaderboardTopScore topScore);

		/**
		 * Called when an error is encountered.
		 */
		public void onError(final com.ralnevan.android.Error error);
	}
	
	/**
	 * Retrieves a specific user's score on the specified leaderboard.
	 * 
	 * @param leaderboardId An identifier to uniquely identify a leaderboard to the backend.
	 * @param userId Ralnevan user ID.
	 * @param fields This is a whitelist of fields to include in the response.
	 * @param handler Callback to receive the result of the request.
	 */
	public static void getScore(final String leaderboardId, final String userId, final Field[] fields, final OnGetScoreComplete handler) {
		// The first argument is named leaderboardId here but xid in the other score calls. Both
		// are passed through unchanged as the leaderboard identifier.
		LeaderboardRequests.getScore(leaderboardId, userId, fields, handler);
	}

	/**
	 * Handler for the deleteCurrentUserScore() request.
	 */
	public static interface OnDeleteCurrentUserScoreComplete {
		/**
		 * Called when
		 * {@link Leaderboard#deleteCurrentUserScore(String, OnDeleteCurrentUserScoreComplete)
		 * Leaderboard#deleteCurrentUserScore(String, OnDeleteCurrentUserScoreComplete)} returns.
		 */
		public void onSuccess();

		/**
		 * Called when deleteCurrentUserScore request is not successful.
		 */
		public void onError(final com.ralnevan.android.Error error);
	}

	/**
	 * Deletes the current user's score on the specified leaderboard.
	 * 
	 * @param xid An identifier to uniquely identify a leaderboard to the backend.
	 * @param handler Callback to receive the result of the request.
	 */
	public static void deleteCurrentUserScore(final String xid,  final OnDeleteCurrentUserScoreComplete handler) {
		// onSuccess takes no arguments, so the deleted score is not reported back.
		LeaderboardRequests.deleteCurrentUserScore(xid, handler);
	}
}
