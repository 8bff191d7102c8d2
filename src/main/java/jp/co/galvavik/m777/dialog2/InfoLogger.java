package jp.co.galvavik.m777.dialog2;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last value logged under each name, so a later dialog action can read it back.
 */
public final class InfoLogger {
    private static final Map<String, Object> values = new HashMap<String, Object>();

    public static synchronized void log(String name, Object value) {
        values.put(name, value);
    }

    public static synchronized Object get(String name) {
        return values.get(name);
    }
}
