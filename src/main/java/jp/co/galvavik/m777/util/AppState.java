/*
 * Keeps a few app-wide settings in one instance that is created on the first call to getInstance
 * and handed to later callers.
 */
package jp.co.galvavik.m777.util;

public class AppState {
    private static AppState instance;

    private AppState() {
    }

    public static AppState getInstance() {
        if (instance == null) {
            synchronized (AppState.class) {
                if (instance == null) {
                    instance = new AppState();
                }
            }
        }
        return instance;
    }

    public String dummyMuid = "";
    public boolean ignoreRalnevan;
    public boolean mockMode;
}
