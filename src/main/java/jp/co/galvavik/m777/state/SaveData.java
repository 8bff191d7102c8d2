package jp.co.galvavik.m777.state;

import java.io.Serializable;

import jp.co.galvavik.m777.util.GameParams;

public final class SaveData implements Serializable {
    /** シリアライザを一意にするためのID */
    private static final long serialVersionUID = -4985224655433005321L;

    public String mMuid;

    public int mBall;

    public long mDollar;

    public int mAppSpec;

    public boolean mIsNewbie;

    public boolean mIsTutorial;
    public int mTutorialBall;
    public int mChapter;

    public SoundPackState mSoundPackState;

    public int mRoundLockBall;

    public int mTotalPurchaseCoin;

    public boolean mInRound = false;

    /**
     * Tutorial balls count toward the total but are kept out of mBall.
     */
    public final int getTotalBall() {
        return mBall + mTutorialBall;
    }

    /**
     * Assign through this method so the GameParams ball difference stays in step. It gets ball minus
     * mTotalPurchaseCoin, so 500 and 200 give 300. Set mTotalPurchaseCoin first.
     */
    public final void setBall(final int ball) {
        mBall = ball;
        GameParams.setBallDifference(mBall - mTotalPurchaseCoin);
    }
}
