package com.ralnevan.android.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A step that changes an analytics event in place before it is batched.
 */
public interface EventProcessor {
    void process(JSONObject eventData) throws JSONException;
}
