/*
 * Keeps a play session's counters. Most bonus counters come in pairs: a machine-wide value and a
 * "My" value for the player. Each `add...Bonus` method raises both members of its pair, but the
 * setters change only the field they name. It also tracks medals in and out, a running balance,
 * the reach and event ID sets, and a bonus history list. The getters for the sets and the list
 * return the live objects, so callers who change them change this state.
 */
package jp.co.galvavik.m777.state;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.galvavik.m777.history.BonusHistory;
import jp.co.galvavik.m777.history.SlumpData;

public class GameCount implements Serializable {
	private static final long serialVersionUID = 1L;

	private int mBigBonusCount;
	private int mRegularBonusCount;
	private int mAssistTimeCount;
	/**
	 * The current count is raised separately from the "My" current count; `initMyCurrentCount` can
	 * later copy it across.
	 */
	private int mCurrentCount;
	private int mTotalCount;
	private int mMyTotalCount;
	private int mMyBigBonusCount;
	private int mMyRegularBonusCount;
	private int mMyAssistTimeCount;
	private int mMyCurrentCount;
	private int mPachinkoBonusCount;
	private int mMyPachinkoBonusCount;
	private int mKakuhenBonusCount;
	private int mMyKakuhenBonusCount;

	private int mInMedal = 0;
	private int mOutMedal = 0;

	/**
	 * The start counters have no setters or getters here; they are only shown by `toString`.
	 */
	private int mStartTotalCount;
	private int mStartBigBonusCount;
	private int mStartRegularBonusCount;
	private int mStartAssistTimeCount;

	private int mFirstHitCount;

	private SlumpData mSlumpData;
	private ReachIdSet mReachId = new ReachIdSet();
	private EventIdSet mEventId = new EventIdSet();
	/**
	 * Final, so the list itself is never replaced; callers fill it through `getBonusHistories()`.
	 */
	private final List<BonusHistory> mBonusHistories = new ArrayList<BonusHistory>();

	private int mNormalGameCount;
	private int mChainCount;

	private int mTotalBalance;

	public void addAssistTimeCount() {
		mAssistTimeCount = mAssistTimeCount + 1;
		mMyAssistTimeCount = mMyAssistTimeCount + 1;
	}

	public void addBigBonusCount() {
		mBigBonusCount = mBigBonusCount + 1;
		mMyBigBonusCount = mMyBigBonusCount + 1;
	}

	public void addCurrentCount() {
		mCurrentCount = mCurrentCount + 1;
	}

	public void addFirstHitCount() {
		this.mFirstHitCount++;
	}

	public void addKakuhenBonusCount() {
		// A kakuhen bonus also counts as a pachinko bonus, so calling `addPachinkoBonusCount` as
		// well would count the same hit twice.
		mPachinkoBonusCount = mPachinkoBonusCount + 1;
		mMyPachinkoBonusCount = mMyPachinkoBonusCount + 1;
		mKakuhenBonusCount = mKakuhenBonusCount + 1;
		mMyKakuhenBonusCount = mMyKakuhenBonusCount + 1;
	}

	public void addMachineBall(final int totalBall) {
		// Zero changes nothing. A positive value adds to the medals in, and a negative value adds
		// its size to the medals out.
		if(totalBall == 0)
			return;

		// Out medals are counted only after some in medals have been recorded. For example, -30 at
		// the start is dropped, but +50 followed by -30 gives in 50 and out 30.
		if(totalBall > 0)
			mInMedal += totalBall;
		else if(mInMedal != 0)
			mOutMedal += -totalBall;
	}

	public void addMyCurrentCount() {
		this.mMyCurrentCount = this.mMyCurrentCount + 1;
	}

	public void addMyTotalCount() {
		mMyTotalCount = mMyTotalCount + 1;
	}

	public void addNormalGameCount() {
		mNormalGameCount = mNormalGameCount + 1;
	}

	public void addPachinkoBonusCount() {
		mPachinkoBonusCount = mPachinkoBonusCount + 1;
		mMyPachinkoBonusCount = mMyPachinkoBonusCount + 1;
	}

	public void addRegularBonusCount() {
		mRegularBonusCount = mRegularBonusCount + 1;
		mMyRegularBonusCount = mMyRegularBonusCount + 1;
	}

	public void addTotalBalance(final int addMedal) {
		mTotalBalance += addMedal;
	}

	/**
	 * Only the machine-wide total is raised; `addMyTotalCount` raises the player's total
	 * separately.
	 */
	public void addTotalCount() {
		mTotalCount = mTotalCount + 1;
	}

	public int getAssistTimeCount() {
		return mAssistTimeCount;
	}

	public int getBigBonusCount() {
		return mBigBonusCount;
	}

	public List<BonusHistory> getBonusHistories() {
		return mBonusHistories;
	}

	public int getChainCount() {
		return mChainCount;
	}

	public int getCurrentCount() {
		return mCurrentCount;
	}

	public EventIdSet getEventId() {
		return mEventId;
	}

	public int getFirstHitCount() {
		return this.mFirstHitCount;
	}

	public int getInMedal() {
		return mInMedal;
	}

	public int getKakuhenBonusCount() {
		return mKakuhenBonusCount;
	}

	public int getMyAssistTimeCount() {
		return mMyAssistTimeCount;
	}

	public int getMyBigBonusCount() {
		return mMyBigBonusCount;
	}

	public int getMyCurrentCount() {
		return mMyCurrentCount;
	}

	public int getMyKakuhenBonusCount() {
		return mMyKakuhenBonusCount;
	}

	public int getMyPachinkoBonusCount() {
		return mMyPachinkoBonusCount;
	}

	public int getMyRegularBonusCount() {
		return mMyRegularBonusCount;
	}

	public int getMyTotalCount() {
		return mMyTotalCount;
	}

	public int getNormalGameCount() {
		return mNormalGameCount;
	}

	public int getOutMedal() {
		return mOutMedal;
	}

	public int getPachinkoBonusCount() {
		return mPachinkoBonusCount;
	}

	/**
	 * The setter below can swap this set for another one, so a reference kept by a caller may stop
	 * being the one held here.
	 */
	public ReachIdSet getReachId() {
		return mReachId;
	}

	public int getRegularBonusCount() {
		return mRegularBonusCount;
	}

	public SlumpData getSlumpData() {
		return mSlumpData;
	}

	public int getTotalBalance() {
		return mTotalBalance;
	}

	public int getTotalCount() {
		return mTotalCount;
	}

	/**
	 * 自ゲームカウントを初期化する。
	 */
	public void initMyCurrentCount() {
		// 自ボーナス系カウントがすべて0なら自総ゲーム数、そうでなければ現在のゲーム数を使う
		if (mMyBigBonusCount == 0 && mMyRegularBonusCount == 0
				&& mMyAssistTimeCount == 0 && mMyPachinkoBonusCount == 0
				&& mMyKakuhenBonusCount == 0) {
			// For example, with every "My" bonus count at 0, a "My" total of 120 and a current
			// count of 35, the result is 120. After one "My" big bonus, the result would be 35.
			mMyCurrentCount = mMyTotalCount;
		} else {
			mMyCurrentCount = mCurrentCount;
		}
	}

	/**
	 * This setter and the others below overwrite only the named field; the matching "My" counter
	 * stays as it was.
	 */
	public void setAssistTimeCount(final int assistTimeCount) {
		mAssistTimeCount = assistTimeCount;
	}

	public void setBigBonusCount(final int bigBonusCount) {
		mBigBonusCount = bigBonusCount;
	}

	public void setChainCount(final int chainCount) {
		mChainCount = chainCount;
	}

	public void setCurrentCount(final int currentCount) {
		mCurrentCount = currentCount;
	}

	public void setFirstHitCount(final int mFirstHitCount) {
		this.mFirstHitCount = mFirstHitCount;
	}

	public void setInMedal(final int inMedal) {
		mInMedal = inMedal;
	}

	public void setKakuhenBonusCount(final int kakuhenBonusCount) {
		mKakuhenBonusCount = kakuhenBonusCount;
	}

	public void setMyAssistTimeCount(final int myArtCount) {
		mMyAssistTimeCount = myArtCount;
	}

	public void setMyBigBonusCount(final int myBigBonusCount) {
		mMyBigBonusCount = myBigBonusCount;
	}

	public void setMyCurrentCount(final int myCurrentCount) {
		mMyCurrentCount = myCurrentCount;
	}

	public void setMyKakuhenBonusCount(final int myKakuhenCount) {
		mMyKakuhenBonusCount = myKakuhenCount;
	}

	public void setMyPachinkoBonusCount(final int myPachinkoBonusCount) {
		mMyPachinkoBonusCount = myPachinkoBonusCount;
	}

	public void setMyRegularBonusCount(final int myRegularBonusCount) {
		mMyRegularBonusCount = myRegularBonusCount;
	}

	public void setMyTotalCount(final int myTotalCount) {
		mMyTotalCount = myTotalCount;
	}

	public void setNormalGameCount(final int normalGameCount) {
		mNormalGameCount = normalGameCount;
	}

	public void setOutMedal(final int outMedal) {
		mOutMedal = outMedal;
	}

	public void setPachinkoBonusCount(final int pachinkoBonusCount) {
		mPachinkoBonusCount = pachinkoBonusCount;
	}

	public void setReachId(final ReachIdSet reachId) {
		mReachId = reachId;
	}

	public void setRegularBonusCount(final int regularBonusCount) {
		mRegularBonusCount = regularBonusCount;
	}

	public void setSlumpData(final SlumpData slumpData) {
		mSlumpData = slumpData;
	}

	public void setTotalBalance(final int totalBalance) {
		mTotalBalance = totalBalance;
	}

	public void setTotalCount(final int totalCount) {
		mTotalCount = totalCount;
	}

	/**
	 * A negative argument raises the balance.
	 */
	public void subtractTotalBalance(final int subtractMedal) {
		mTotalBalance -= subtractMedal;
	}

	/**
	 * The text leaves out the kakuhen, pachinko, first-hit, medal, event, normal-game and balance
	 * fields.
	 */
	@Override
	public String toString() {
		return "GameCount [mBigBonusCount=" + mBigBonusCount
				+ ", mRegularBonusCount=" + mRegularBonusCount
				+ ", mAssistTimeCount=" + mAssistTimeCount
				+ ", mCurrentCount=" + mCurrentCount + ", mTotalCount="
				+ mTotalCount + ", mMyTotalCount=" + mMyTotalCount
				+ ", mMyBigBonusCount=" + mMyBigBonusCount
				+ ", mMyRegularBonusCount=" + mMyRegularBonusCount
				+ ", mMyAssistTimeCount=" + mMyAssistTimeCount
				+ ", mStartTotalCount=" + mStartTotalCount
				+ ", mStartBigBonusCount=" + mStartBigBonusCount
				+ ", mStartRegularBonusCount=" + mStartRegularBonusCount
				+ ", mStartAssistTimeCount=" + mStartAssistTimeCount
				+ ", mSlumpData=" + mSlumpData + ", mReachId=" + mReachId
				+ ", mBonusHistories=" + mBonusHistories + ", mChainCount="
				+ mChainCount + "]";
	}
}
