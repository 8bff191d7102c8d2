/*
 * Maps the bonus image file name to its drawable resource id, for lookups by name.
 */
package jp.obdelor.slot;

import java.util.HashMap;

import jp.obdelor.a12026583.lite.R;

final class BonusImageIdMap extends HashMap<String, Integer> {

	private static final long serialVersionUID = 1L;

	BonusImageIdMap() {
		super();
		put("bonus.png", R.drawable.bonus);
	}
}
