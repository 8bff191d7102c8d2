package com.ralnevan.android.social.common;

import org.json.JSONObject;

/**
 * Leaderboard as delivered by leaderboards.get.
 */
public class LeaderboardResponse {
    private String id;

    /**
     * Constructor
     *
     * @param obj JSONObject stores leaderboard data
     */
    public LeaderboardResponse(JSONObject obj) {
        this.id = obj.optString(Leaderboard.Field.ID.getKey());
    }

    /**
     * Get leaderboard id
     *
     * @return leaderboard id, "" when absent
     */
    public String getId() {
        return this.id;
    }
}
