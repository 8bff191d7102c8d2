/*
 * Analytics event for a game action: the common BaseEvent fields, relabelled as class GAME from
 * source GC with the caller's event ID, plus optional parameter and player-list objects nested
 * under evpl and plst.
 */
package com.ralnevan.android.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class GameEvent extends BaseEvent {
    private String eventId = null;
    private JSONObject eventParams = null;
    private JSONObject playerList = null;

    public GameEvent(String eventId, JSONObject eventParams, JSONObject playerList) {
        this.eventId = eventId;
        this.eventParams = eventParams;
        this.playerList = playerList;
    }

    @Override
    protected JSONObject buildJson() {
        // The base fields are built first, so the puts below overwrite its evcl, srcty and evid.
        JSONObject root = super.buildJson();

        try {
            // mandatory
            root.put("evcl", "GAME");
            root.put("srcty", "GC");
            root.put("evid", eventId);

            if (eventParams != null) {
                root.put("evpl", eventParams);
            }

            if (playerList != null) {
                root.put("plst", playerList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root;
    }
}
