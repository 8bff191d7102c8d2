/*
 * Keeps named string flags in a static map and reads a flag as true only when its value equals
 * TRUE, ignoring case, so a missing flag reads as false.
 */
package jp.co.galvavik.m777;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * アプリケーションの各種フラグを管理するクラスです。
 */
public final class DebugFlags {

    /**
     * Insertion order is kept, so dump lists flags in the order they were first set, and setting
     * an existing name replaces its value in place.
     */
    static Map<String, String> flags = new LinkedHashMap<>();

    public static boolean enabled;

    /** Called by the game screen on creation; the flags are already loaded by StartActivity. */
    public static void init() {
    }

    public static void setFlag(String name, String value) {
        flags.put(name, value);
    }

    public static void setFlag(String name, boolean value) {
        flags.put(name, value ? "TRUE" : "FALSE");
    }

    public static boolean isDebug() {
        return getFlag("DEBUG");
    }

    static boolean getFlag(String name) {
        String flag = flags.get(name);
        return flag != null && flag.equalsIgnoreCase("TRUE");
    }

    public static boolean isDeveloperSnws() {
        return getFlag("DEVELOPER_SNWS");
    }

    public static String dump() {
        String allFlags = "";
        for (Map.Entry<String, String> flag : flags.entrySet()) {
            allFlags += flag.getKey() + ":" + "[ " + flag.getValue() + " ]" + "\n";
        }

        // Strips the final newline; e.g. the single flag DEBUG=TRUE gives "DEBUG:[ TRUE ]", and an
        // empty map gives the empty string.
        return allFlags.length() > 1 ? allFlags.substring(0, allFlags.length() - 1) : allFlags;
    }

    /**
     * Ignores the enabled field and always reports true.
     */
    public static boolean isEnabled() {
        return true;
    }
}
