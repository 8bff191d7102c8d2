package com.ralnevan.android.social;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Properties of this object can be optionally included for certain calls to
 * retrieve lists of data.
 */
public final class PagingOption {

	/**
	 * Start index for retrieving a list.
	 */
	public int start = 0;
	
	/**
	 * Maximum number of entries to return for this request.
	 */
	public int count = 10;

	/**
	 * Construct a JSONObject out of a PagingOption object.
	 * 
	 * $exclude
	 * @return A copy of the PagingOption object.
	 */
	public final JSONObject toJsonObject() {
		// Untouched fields give {"start":0,"count":10}. The keys match those read by
		// PagingResult.setFromJson.
		final JSONObject result = new JSONObject();
		try {
			result.put("start", start);
			result.put("count", count);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
