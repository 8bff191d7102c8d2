/*
 * Event processor that strips every character other than ASCII letters and digits from the evid
 * field when the event has it; sanitize passes null through.
 */
package com.ralnevan.android.analytics;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AlphanumericSanitizer implements EventProcessor {
    final Set<String> keysToSanitize = new HashSet<String>();

    public AlphanumericSanitizer() {
        keysToSanitize.add("evid");
    }

    static String sanitize(String token) {
        if (token == null) {
            return null;
        }

        // For example, "a.b c" becomes "abc".
        return token.replaceAll("[^a-zA-Z0-9]", "");
    }

    @Override
    public void process(JSONObject eventData) throws JSONException {
        for (String k : keysToSanitize) {
            if (eventData.has(k)) {
                String value = eventData.getString(k);
                eventData.put(k, sanitize(value));
            }
        }
    }
}
