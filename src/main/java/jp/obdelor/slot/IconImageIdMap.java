/*
 * Maps one icon file name to its drawable resource id, for lookups by file name.
 */
package jp.obdelor.slot;

import java.util.HashMap;

import jp.obdelor.a12026583.lite.R;

final class IconImageIdMap extends HashMap<String, Integer> {
    private static final long serialVersionUID = 1L;

    IconImageIdMap() {
        super();
        put("icon_feverx10_1min.png", R.drawable.icon_feverx10_1min);
    }
}
