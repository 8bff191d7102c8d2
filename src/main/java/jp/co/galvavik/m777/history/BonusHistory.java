/*
 * Serializable records for bonus history. BonusHistory stores a game count, the balls acquired and
 * a bonus image name; BonusHistoryStartPoint stores a game count, a starting ball count and an
 * image name. All fields are final and set only in the constructors.
 */
package jp.co.galvavik.m777.history;

import java.io.Serializable;

public final class BonusHistory implements Serializable {
	/**
	 * A fixed serialVersionUID lets saved instances be read back as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	public final int mGameCount;
	public final int mAcquiredBall;
	public final String mBonusImageName;

	public BonusHistory(final int gameCount, final int acquireBall, final String bonusImageName) {
		mGameCount = gameCount;
		mAcquiredBall = acquireBall;
		mBonusImageName = bonusImageName;
	}

	@Override
	public String toString() {
		return "BonusHistory [mGameCount=" + mGameCount + ", mAcquiredBall=" + mAcquiredBall + ", mBonusImageName=" + mBonusImageName + "]";
	}

	/**
	 * It is static nested, so serializing it does not pull in an enclosing BonusHistory instance.
	 */
	public static final class BonusHistoryStartPoint implements Serializable {
		private static final long serialVersionUID = 1L;

		public final int mGameCount;
		public final int mStartBall;
		public final String mBonusImageName;

		public BonusHistoryStartPoint(final int gameCount, final int startBall, final String bonusImageName) {
			mGameCount = gameCount;
			mStartBall = startBall;
			mBonusImageName = bonusImageName;
		}

		@Override
		public String toString() {
			return "BonusHistoryStartPoint [mGameCount=" + mGameCount + ", mStartBall=" + mStartBall + ", mBonusImageName=" + mBonusImageName + "]";
		}
	}

}
