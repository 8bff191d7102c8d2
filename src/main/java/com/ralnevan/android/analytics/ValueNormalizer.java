/*
 * Upper-cases the listed event fields and strips every character that is not a letter or digit;
 * EventReporter runs it after AlphanumericSanitizer, and keys absent from the event are skipped.
 */
package com.ralnevan.android.analytics;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ValueNormalizer implements EventProcessor {
    final Set<String> keysToNormalize = new HashSet<String>();

    public ValueNormalizer() {
        keysToNormalize.add("afam");
        keysToNormalize.add("asku");
        keysToNormalize.add("srcty");
        keysToNormalize.add("evcl");
        keysToNormalize.add("evid");
        keysToNormalize.add("pltfmsku");
        keysToNormalize.add("carr");
        keysToNormalize.add("srv");
    }

    static String normalize(String token) {
        // Locale.US keeps the upper-casing independent of the device language, and \W with _
        // leaves only letters and digits; for example, "plus_v2-x" becomes "PLUSV2X".
        return token.toUpperCase(Locale.US).replaceAll("[\\W_]+","");
    }

    @Override
    public void process(JSONObject eventData) throws JSONException {
        for (String k: keysToNormalize) {
            if (eventData.has(k)) {
                String value = eventData.getString(k);
                eventData.put(k, normalize(value));
            }
        }
    }
}
