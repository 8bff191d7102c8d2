/*
 * Pairs a skip type string with a flag. `OFF` and `ON` are offered as type values, but `set`
 * accepts any string. The no-argument constructor leaves the type null and the flag false.
 */
package jp.co.galvavik.m777.state;

public class BonusSkipState {
	public static final String OFF = "OFF";
	public static final String ON = "ON";

	private String bonusSkipType;
	private boolean bonusSkip;

	public BonusSkipState() {
	}

	public BonusSkipState(final String bonusSkipType, final boolean bonusSkip) {
		set(bonusSkipType, bonusSkip);
	}

	public String getBonusSkipType() {
		return this.bonusSkipType;
	}

	public boolean isBonusSkip() {
		return this.bonusSkip;
	}

	public void set(final String bonusSkipType, final boolean bonusSkip) {
		this.bonusSkipType = bonusSkipType;
		this.bonusSkip = bonusSkip;
	}
}
