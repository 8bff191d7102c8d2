/*
 * Ties an item id and a function id to numeric flags checked by ItemManager; an itemId of -1
 * applies the rule to every item with that function.
 */
package jp.co.galvavik.m777.item;

public final class ItemRule {

	public ItemRule(int itemId, int funcId, int[] flags) {
		this.itemId = itemId;
		this.funcId = funcId;
		if ((flags != null) && (flags.length > 0)) {
			this.flags = flags;
		}

	}

	public ItemRule(int funcId, int[] flags) {
		this(-1, funcId, flags);
	}

	int funcId = -1;
	int itemId = -1;
	private int[] flags = null;

	/**
	 * True when any given value is among the flags; false with no arguments or no flags.
	 */
	public final boolean hasFlag(int... check) {
		boolean result = false;
		if (check.length > 0) {
			if (this.flags != null) {
				for (int f : this.flags) {
					for (int c : check) {
						if (f == c) {
							result = true;
							break;
						}
					}
				}
			}
		}
		return result;
	}

}
