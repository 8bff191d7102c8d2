package com.ralnevan.android.utils;

/**
 * Abstract base class for an internal use that translates a key of utility message to corresponding text. Translation means
 * here is that it will only take a key and may return any text subsequently.
 * 
 */
public abstract class Text {
    /** A singleton instance. */
    private static Text instance;

    /**
     * Sets the {@link Text} which will be used in this system. This parameter must not be {@code null}.
     * 
     * @param t
     *            An translator
     */
    public static void setInstance(final Text t) {
        instance = t;
    }

    /**
     * Gets a {@link Text}.
     * 
     * @return A {@link Text} instance
     */
    public static Text getInstance() {
        // After the warning, null is still returned to the caller, getText included.
        if (instance == null) {
            Logger.warn("Text", "Text instance is not created yet.", new IllegalStateException());
        }
        return instance;
    }

    /**
     * Translate a key into corresponding text using {@link Text#lookup(String)} of the instance set by
     * {@link #setInstance(Text)}. If the key is not registered, this directly returns the key.
     * 
     * @param key
     *            A key to look for
     * @return A translated text
     */
    public static String getText(final String key) {
        final Text su = Text.getInstance();
        // For an unregistered key, the key itself is used as the text, e.g. "btn_ok" shows as
        // "btn_ok".
        String message = su.lookup(key);
        if (message == null) {
            message = key;
            Logger.error("Text", "key:\"" + key + "\" is not registered.");
        }
        return message;
    }

    /**
     * Lookup a message by a key. This is how to access for translators.
     * 
     * @param key
     *            A key to look for
     * @return A corresponding text or {@code null} if not found
     */
    public abstract String lookup(String key);
}
