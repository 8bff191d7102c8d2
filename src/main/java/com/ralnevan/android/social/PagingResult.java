package com.ralnevan.android.social;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a property of certain results.
 */
public final class PagingResult {

	/**
	 * Start index for retrieving a list.
	 */
	public int start = 0;
	
	/**
	 * Number of items returned for the current page.
	 */
	public int count = 0;

	/**
	 * Total number of items available for the query.
	 */
	public int total = 0;

	/**
	 * Create a PagingResult object from a JSONObject.
	 * 
	 * $exclude
	 * @param json JSONObject containing the field values.
	 * @return New PagingResult object with fields populated from the JSONObject.
	 */
	public static PagingResult createFromJson(final JSONObject json) {
		final PagingResult result = new PagingResult();
		result.setFromJson(json);
		return result;
	}

	/**
	 * Deserialize the PagingResult object from a JSONObject.
	 * 
	 * $exclude
	 */
	public final void setFromJson(final JSONObject json) {
		// optInt yields 0 for a missing or non-numeric key. Any absent field is therefore reset to
		// 0 rather than kept.
		start = json.optInt("start");
		count = json.optInt("count");
		total = json.optInt("total");
	}

	/**
	 * Deserialize the PagingResult object from the response json.
	 * 
	 * $exclude
	 */
	public final void setFromResponseJson(final JSONObject json)
			throws JSONException {
		// Uses the response's own key names. Unlike setFromJson, a missing key keeps the current
		// value, while a present value that cannot be read as an int throws JSONException.
		if (json.has("startIndex")) {
			start = json.getInt("startIndex");
		}
		if (json.has("itemsPerPage")) {
			count = json.getInt("itemsPerPage");
		}
		if (json.has("totalResults")) {
			total = json.getInt("totalResults");
		}
	}
	
	/**
	 * Construct a JSONObject out of a PagingResult object.
	 * 
	 * $exclude
	 * @return A copy of the PagingResult object.
	 */
	public final JSONObject toJsonObject() {
		// Writes the same three keys setFromJson reads, so createFromJson(toJsonObject())
		// reproduces start, count and total.
		final JSONObject json = new JSONObject();
		try {
			json.put("start", start);
			json.put("count", count);
			json.put("total", total);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
