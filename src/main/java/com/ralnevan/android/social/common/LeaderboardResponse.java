package com.ralnevan.android.social.common;

import org.json.JSONObject;

/**
 * Leaderboard as delivered by leaderboards.get.
 */
public class LeaderboardResponse {
    private String id;
    private String appId;
    private String title;
    private String scoreFormat;
    private int scorePrecision;
    private String iconUrl;
    private boolean allowLowerScore;
    private boolean reverse;
    private double defaultScore;
    private boolean archived;
    private String published;
    private String updated;

    /**
     * Constructor
     *
     * @param obj JSONObject stores leaderboard data
     */
    public LeaderboardResponse(JSONObject obj) {
        this.id = obj.optString(Leaderboard.Field.ID.getKey());
        this.appId = obj.optString(Leaderboard.Field.APP_ID.getKey());
        this.title = obj.optString(Leaderboard.Field.TITLE.getKey());
        this.scoreFormat = obj.optString(Leaderboard.Field.FORMAT.getKey());
        this.scorePrecision = obj.optInt(Leaderboard.Field.PRECISION.getKey());
        this.iconUrl = obj.optString(Leaderboard.Field.ICON_URL.getKey());
        this.allowLowerScore = obj.optBoolean(Leaderboard.Field.ALLOW_LOWER_SCORE.getKey());
        this.reverse = obj.optBoolean(Leaderboard.Field.REVERSE.getKey());
        this.defaultScore = obj.optDouble(Leaderboard.Field.DEFAULT_SCORE.getKey());
        this.archived = obj.optBoolean(Leaderboard.Field.ARCHIVED.getKey());
        this.published = obj.optString(Leaderboard.Field.PUBLISHED.getKey());
        this.updated = obj.optString(Leaderboard.Field.UPDATED.getKey());
    }

    /**
     * Get leaderboard id
     *
     * @return leaderboard id, "" when absent
     */
    public String getId() {
        return this.id;
    }

    /**
     * Get application id
     *
     * @return application id, "" when absent
     */
    public String getAppId() {
        return this.appId;
    }

    /**
     * Get leaderboard title
     *
     * @return title, "" when absent
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Get leaderboard score format
     *
     * @return scoreFormat, "" when absent
     */
    public String getScoreFormat() {
        return this.scoreFormat;
    }

    /**
     * Get leaderboard score precision
     *
     * @return scorePrecision, 0 when absent
     */
    public int getScorePrecision() {
        return this.scorePrecision;
    }

    /**
     * Get the URL of the icon
     *
     * @return iconUrl, "" when absent
     */
    public String getIconUrl() {
        return this.iconUrl;
    }

    /**
     * Get leaderboard allowLowerScore
     *
     * @return allowLowerScore, false when absent
     */
    public boolean isAllowLowerScore() {
        return this.allowLowerScore;
    }

    /**
     * Get leaderboard reverse
     *
     * @return reverse, false when absent
     */
    public boolean isReverse() {
        return this.reverse;
    }

    /**
     * Get leaderboard defaultScore
     *
     * @return defaultScore, NaN when absent
     */
    public double getDefaultScore() {
        return this.defaultScore;
    }

    /**
     * Get leaderboard archived
     *
     * @return archived, false when absent
     */
    public boolean isArchived() {
        return this.archived;
    }

    /**
     * Get leaderboard published
     *
     * @return published, "" when absent
     */
    public String getPublished() {
        return this.published;
    }

    /**
     * Get leaderboard updated
     *
     * @return updated, "" when absent
     */
    public String getUpdated() {
        return this.updated;
    }
}
