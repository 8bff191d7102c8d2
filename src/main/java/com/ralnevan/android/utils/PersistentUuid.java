package com.ralnevan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages a UUID that persists between application sessions. This UUID is stored as a JSON formatted
 * text in the phone, and should be read only with this class.
 * {@link android.content.SharedPreferences}.
 */
public final class PersistentUuid {

    /** A string for log messages. */
    private static final String TAG = "PersistentUUID";

    /** A name of the shared preference: a file stored in a private directory. */
    private static final String PREFS_NAME = "com.ralnevan.android.utils.persistentuuid";

    /** The key of the value in the shared preference that contains the UUID. */
    private static final String PREFS_KEY_UUID = PREFS_NAME + ".uuid";

    /** A singleton instance. */
    private static PersistentUuid instance = new PersistentUuid();

    /**
     * Gets the singleton instance of the persistent UUID manager.
     * @return A singleton instance.
     */
    public static PersistentUuid getInstance() {
        return PersistentUuid.instance;
    }

    /** The stored UUID. */
    private UUID uuid;

    /** Not allowed to create outside. */
    private PersistentUuid() {
    }

    /**
     * Save UUID to SharedPreference.
     * @param context A application context.
     * @param serializedUuid A serialized UUID.
     * @see #readStoredJson(Context)
     * @see SharedPreferences
     */
    private void writeUuid(final Context context,
            final JSONObject serializedUuid) {
        // With a null context nothing is stored, and the UUID lives only in memory for this
        // process.
        if (context == null) {
            Logger.debug(PersistentUuid.TAG,
                    "Could not write uuid to SharedPreference, the context is null");
            return;
        }
        // Mode 0 is Context.MODE_PRIVATE.
        final SharedPreferences sp = context.getSharedPreferences(
                PersistentUuid.PREFS_NAME, 0);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putString(PersistentUuid.PREFS_KEY_UUID,
                serializedUuid.toString());
        // apply() writes asynchronously and reports no failure.
        editor.apply();
    }

    /**
     * Loads a UUID from the stored data. If the data is invalid, we create a new UUID and write it
     * to the shared preference. The created UUID, valid or invalid, is returned. Note that this
     * function may not throw any exceptions.
     * @param context An application context.
     * @return A loaded UUID.
     * @see #readStoredJson(Context)
     * @see UUID#randomUUID()
     */
    private UUID loadOrCreateUuid(final Context context) {
        // The stored form is {"uuid":"<UUID string>"}. A missing key, a null context or any read
        // or parse failure falls through to creating a new UUID.
        UUID loaded = null;
        String message = "Unexpected error.";
        try {
            final JSONObject content = this.readStoredJson(context);
            if (content != null) {
                final String uuidString = content.optString("uuid", null);
                if (uuidString != null) {
                    // A malformed string throws IllegalArgumentException, which is caught below.
                    loaded = UUID.fromString(uuidString);
                }
            }
        } catch (final JSONException e) {
            message = "The exceptios is:";
            Logger.error(PersistentUuid.TAG, "Could not read valid data.");
            Logger.verbose(PersistentUuid.TAG, message, e);
        } catch (final IllegalArgumentException e) {
            message = "Loaded JSON data is not valid format.";
            Logger.verbose(PersistentUuid.TAG, message, e);
        } catch (final Exception e) {
            Logger.verbose(PersistentUuid.TAG, message, e);
        }

        // The new UUID replaces whatever was stored under the key.
        if (loaded == null) {
            loaded = UUID.randomUUID();
            final JSONObject toStore = new JSONObject();
            try {
                toStore.put("uuid", loaded.toString());
            } catch (final JSONException e) {
                e.printStackTrace();
            }

            try {
                this.writeUuid(context, toStore);
            } catch (final Exception e) {
                Logger.warn(PersistentUuid.TAG,
                        "Could not write UUID to the shared preference.", e);
            }
        }
        return loaded;
    }

    /**
     * Reads stored serialized JSON data.
     * @param context An application context.
     * @return A serialized JSON data if any. {@code null} if there is none or the context is {@code null}.
     * @throws JSONException When read malformed data.
     * @see #writeUuid(Context, JSONObject)
     * @see SharedPreferences
     */
    private JSONObject readStoredJson(final Context context) throws JSONException {
        if (context == null) {
            Logger.debug(PersistentUuid.TAG,
                    "Could not read uuid to SharedPreference, the context is null");
            return null;
        }

        final SharedPreferences sp = context.getSharedPreferences(
                PersistentUuid.PREFS_NAME, 0);

        JSONObject content = null;
        try {
            final String storedValue = sp.getString(
                    PersistentUuid.PREFS_KEY_UUID, null);
            if (storedValue != null) {
                content = new JSONObject(storedValue);
            }
        } catch (final ClassCastException e) {
            Logger.debug(PersistentUuid.TAG,
                    "Could not read UUID from SharedPreference.", e);
        }
        return content;
    }

    /**
     * Gets the UUID. If UUID is not loaded yet, it will be loaded from the stored data or created as
     * a new one and returned. During the creation, it will be saved to a shared preference and make
     * it persist between application sessions.
     * @param context The application context. This parameter will not be used if UUID is already
     *        loaded.
     * @return The stored UUID or a new one.
     */
    public final UUID getUuid(final Context context) {
        // Only the first call loads or creates the UUID. Later calls return the cached value and
        // ignore the context.
        if (this.uuid == null) {
            this.uuid = this.loadOrCreateUuid(context);
        }

        return this.uuid;
    }
}
