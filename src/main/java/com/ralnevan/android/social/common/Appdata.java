package com.ralnevan.android.social.common;

import com.ralnevan.android.jp.social.AppdataApi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Namespace for appdata related functionality.
 */
public final class Appdata {

	/**
	 * Interface definition for a callback to be invoked when the updateEntries API call completes.
	 */
	public static interface OnUpdateEntriesComplete {
		/**
		 * Called when the updateEntries API call returns successfully.
		 * @param keys Keys of updated or added entries.
		 */
		public void onSuccess(final ArrayList<String> keys);

		/**
		 * Called when the updateEntries API call fails.
		 * @param error Error object from the updateEntries API call.
		 */
		public void onError(final com.ralnevan.android.Error error);
	}

	/**
	 * Updates and associates a list of key / value pairs with the authenticated user. 
	 * 
	 * @param keyValuePairs Hashmap of the keys and values being updated.
	 * @param handler Callback to receive the result of the request.
	 */
	public static void updateEntries(final HashMap<String, String> keyValuePairs, final OnUpdateEntriesComplete handler) {
		// Returns at once with no result. The keys of updated or added entries come back in
		// onSuccess.
		AppdataApi.updateEntries(keyValuePairs, handler);
	}

	/**
	 * Interface definition for a callback to be invoked when the getEntries API call completes.
	 */
	public static interface OnGetEntriesComplete {
		/**
		 * Called when the getEntries API call returns successfully.
		 * @param keyValuePairs Entry values for the requested keys.
		 */
		public void onSuccess(final HashMap<String, String> keyValuePairs);

		/**
		 * Called when the getEntries API call fails.
		 * @param error Error object from the getEntries API call.
		 */
		public void onError(final com.ralnevan.android.Error error);
	}

	/**
	 * Gets entries associated with the authenticated user.
	 * 
	 * @param keys Keys associated with the entries requested. 
	 * @param handler Callback to receive the result of the request.
	 */
	public static void getEntries(final ArrayList<String> keys, final OnGetEntriesComplete handler) {
		// The found pairs come back as a HashMap in onSuccess. No argument checks happen here, so
		// null keys or a null handler are left to AppdataApi.
		AppdataApi.getEntries(keys, handler);
	}

	/**
	 * Interface definition for a callback to be invoked when the deleteEntries API call completes.
	 */
	public static interface OnDeleteEntriesComplete {
		/**
		 * Called when the deleteEntries API call returns successfully.
		 * @param keys Array of deleted entry keys, if successful.
		 */
		public void onSuccess(ArrayList<String> keys);

		/**
		 * Called when the deleteEntries API call fails.
		 * @param error Error object from deleteEntries API call.
		 */
		public void onError(com.ralnevan.android.Error error);
	}

	/**
	 * Deletes a list of key / value pairs associated with the authenticated user.
	 * 
	 * @param keys Keys associated with the entries being deleted.
	 * @param handler Callback to receive the result of the request.
	 */
	public static void deleteEntries(final ArrayList<String> keys, final OnDeleteEntriesComplete handler) {
		// The deleted keys come back in onSuccess. As with the other calls, no argument checks
		// happen here.
		AppdataApi.deleteEntries(keys, handler);
	}
}
