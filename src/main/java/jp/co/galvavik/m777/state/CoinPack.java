package jp.co.galvavik.m777.state;

import java.io.Serializable;

import jp.co.galvavik.m777.DisplayMode;
import jp.co.galvavik.m777.util.GameParams;

/**
 * Describes a purchasable coin pack, selected by an integer code. The constructor maps that code
 * to a pack id, price, ball count and rate. It also copies the current payout ratio from
 * `GameParams`, so a pack keeps the ratio it had when it was created, and that ratio is also
 * serialized with it. The payout and balls-per-round values are derived from these fields.
 */
public final class CoinPack implements Serializable {
    /** シリアライザを一意にするためのID */
    private static final long serialVersionUID = -2382124655433005751L;

    public final int mPchId;

    private final int mPrice;

    private final int mBall;

    public final float mRate;

    public final String mRateString;

    private final float mHallRate;

    public CoinPack(final int price) {
        // Only 6000, 6001 and 6002 select special packs. Any other value, including an ordinary
        // price, falls to the default pack with rate 1.0.
        switch (price) {
        case 6000:
            mPchId = 2;
            mPrice = 1200;
            mBall = 50;
            mRate = 1.2f;
            mRateString = "1.2";
            break;
        case 6001:
            mPchId = 3;
            mPrice = 1500;
            mBall = 50;
            mRate = 1.5f;
            mRateString = "1.5";
            break;
        case 6002:
            mPchId = 4;
            mPrice = 2000;
            mBall = 50;
            mRate = 2.0f;
            mRateString = "2.0";
            break;
        default:
            mPchId = 1;
            mPrice = 1000;
            mBall = 50;
            mRate = 1.0f;
            // The default pack's rate text is empty rather than "1.0".
            mRateString = "";
            break;
        }
        mHallRate = GameParams.getPayoutRatio();
    }

    public final int getPayout() {
        // Computed in float and then truncated toward zero. For example, code 6001 (rate 1.5) with
        // a hall ratio of 0.5 gives 1000 × 1.5 × 0.5 = 750.
        return (int) (1000.0f * this.mRate * this.mHallRate);
    }

    public final int getBallsPerRound() {
        // Gives 250 in pachinko display mode and 50 otherwise, for every pack, since all of them
        // set `mBall` to 50.
        return DisplayMode.isPachinko() ? mBall * 5 : mBall;
    }
}
