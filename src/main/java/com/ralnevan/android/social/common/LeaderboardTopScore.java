package com.ralnevan.android.social.common;

import org.json.JSONObject;

/**
 * Score as delivered by scores.get.
 */
public class LeaderboardTopScore {
    private String userId;

    /**
     * Constructor
     *
     * @param obj JSONObject stores score data
     */
    public LeaderboardTopScore(JSONObject obj) {
        this.userId = obj.optString(Leaderboard.Field.USER_ID.getKey());
    }

    /**
     * Get score userId
     *
     * @return userId, "" when absent
     */
    public String getUserId() {
        return this.userId;
    }
}
