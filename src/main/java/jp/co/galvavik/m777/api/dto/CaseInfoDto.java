/*
 * Carries the values of a caseinfo response as public mutable fields: hall and case identifiers,
 * the machine spec, the medal count and exchange amount, the player's own counters and a slump
 * history object. Nothing is validated or defaulted here, so numeric fields read 0 and object
 * fields read null until they are assigned.
 */
package jp.co.galvavik.m777.api.dto;

import jp.co.galvavik.m777.history.SlumpData;

/**
 * APIのデータを保持するクラス
 * caseinfo API用
 */
public final class CaseInfoDto {

	/** ホールID */
	public int hallId;

	/** ケースID */
	public int caseId;

	/** 筐体スペック */
	public int spec;

	/** 一般メダル枚数 */
	public int ball;

	/** 換金額 */
	public long dollar;

	/** ケースデータ */
	public String caseData;

	/** 履歴：スランプ */
	public SlumpData slumpData;

	/** 自分の買い出し枚数 */
	public int myPurchasedBall;

	/** 自分の総回転数 */
	public int myTotalCount;

	/** 自分のビッグボーナスカウント */
	public int myBigBonusCount;

	/** 自分のレギュラーボーナスカウント */
	public int myRegularBonusCount;

	/** 自分のアシストタイムカウント */
	public int myAssistTimeCount;

	/** 連荘カウント */
	public int chainCount;

	/** 自分のパチンコボーナス */
	public int myPachinkoBonus;

	/** 自分の確変ボーナス */
	public int myKakuhenBonus;

	/**
	 * step, floor and place have no description in this class; here they are only stored and
	 * printed by toString.
	 */
	public int step;

	public int floor;

	public int place;

	@Override
	public String toString() {
		// All eighteen fields are printed. slumpData is rendered through its own toString, or as
		// null when it has not been assigned.
		return "CaseInfoDto ["
				+ "mHallId=" + this.hallId
				+ ", mCaseId=" + this.caseId
				+ ", mSpec=" + this.spec
				+ ", mBall=" + this.ball
				+ ", mDollar=" + this.dollar
				+ ", mCaseData=" + this.caseData
				+ ", mSlumpData=" + this.slumpData
				+ ", mMyPurchasedBall=" + this.myPurchasedBall
				+ ", mMyTotalCount=" + this.myTotalCount
				+ ", mMyBigBonusCount=" + this.myBigBonusCount
				+ ", mMyRegularBonusCount=" + this.myRegularBonusCount
				+ ", mMyAssistTimeCount=" + this.myAssistTimeCount
				+ ", mChainCount=" + this.chainCount
				+ ", mMyPachinkoBonus=" + this.myPachinkoBonus
				+ ", mMyKakuhenBonus=" + this.myKakuhenBonus
				+ ", mStep=" + this.step
				+ ", mFloor=" + this.floor
				+ ", mPlace=" + this.place
				+ "]";
	}
}
