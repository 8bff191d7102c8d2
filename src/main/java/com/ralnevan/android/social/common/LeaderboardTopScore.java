package com.ralnevan.android.social.common;

import org.json.JSONObject;

/**
 * Score as delivered by scores.get.
 */
public class LeaderboardTopScore {
    private String userId;
    private double value;
    private String displayValue;
    private int rank;

    /**
     * Constructor
     *
     * @param obj JSONObject stores score data
     */
    public LeaderboardTopScore(JSONObject obj) {
        this.userId = obj.optString(Leaderboard.Field.USER_ID.getKey());
        this.value = obj.optDouble(Leaderboard.Field.VALUE.getKey());
        this.displayValue = obj.optString(Leaderboard.Field.DISPLAY_VALUE.getKey());
        this.rank = obj.optInt(Leaderboard.Field.RANK.getKey());
    }

    /**
     * Get score userId
     *
     * @return userId, "" when absent
     */
    public String getUserId() {
        return this.userId;
    }

    /**
     * Get score value (raw value)
     *
     * @return value, NaN when absent
     */
    public double getValue() {
        return this.value;
    }

    /**
     * Get score displayValue
     *
     * @return displayValue, "" when absent
     */
    public String getDisplayValue() {
        return this.displayValue;
    }

    /**
     * Get score rank
     *
     * @return rank, 0 when absent
     */
    public int getRank() {
        return this.rank;
    }
}
