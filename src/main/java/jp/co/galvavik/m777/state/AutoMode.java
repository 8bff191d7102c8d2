/*
 * Three auto-play modes, each carrying a fixed integer code: 0, 1 or 2.
 */
package jp.co.galvavik.m777.state;

public enum AutoMode {
    ITEM_AUTO(2), NORMAL_AUTO(1), STOP(0);

    private final int mOrigin;

    private AutoMode(int origin) {
        mOrigin = origin;
    }

    public final int getOrigin() {
        return mOrigin;
    }
}
