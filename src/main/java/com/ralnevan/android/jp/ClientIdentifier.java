/*
 * Holds four client identifier strings and turns them into a JSON object whose keys match the
 * field names.
 */
package com.ralnevan.android.jp;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientIdentifier {
	private String value = "";
	private String deviceIdentifier = "";
	private String bundleIdentifier = "";
	private String type = "";
	
	public ClientIdentifier() {}
	public ClientIdentifier(String value, String deviceIdentifier, String bundleIdentifier, String type) {
		this.value = value;
		this.deviceIdentifier = deviceIdentifier;
		this.bundleIdentifier = bundleIdentifier;
		this.type = type;
	}
	
	/**
	 * Builds a new JSONObject on each call. A JSONException from put is only printed, so the
	 * returned object may be only partly filled.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("value", value);
			json.put("deviceIdentifier", deviceIdentifier);
			json.put("bundleIdentifier", bundleIdentifier);
			json.put("type", type);
		} catch (JSONException je) {
			je.printStackTrace();
		}
		return json;
	}
}
