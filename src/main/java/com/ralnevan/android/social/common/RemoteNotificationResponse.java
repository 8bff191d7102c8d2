package com.ralnevan.android.social.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote notification as delivered: sender id, published timestamp and a
 * {@link RemoteNotificationPayload}.
 */
public class RemoteNotificationResponse {
    private String senderId;
    private String publishedTimestamp;
    private RemoteNotificationPayload payload;

    /**
     * Constructor
     */
    public RemoteNotificationResponse() {
        this.senderId = "";
        this.publishedTimestamp = "";
        this.payload = new RemoteNotificationPayload();
    }

    /**
     * Constructor
     *
     * @param senderId           Notification senderId
     * @param publishedTimestamp Notification timestamp
     * @param payload            Notification RemoteNotificationPayload object
     */
    public RemoteNotificationResponse(String senderId, String publishedTimestamp, RemoteNotificationPayload
        payload) {
        // The arguments are stored as given. payload must be non-null, because toJsonObject and
        // toString call into it.
        this.senderId = senderId;
        this.publishedTimestamp = publishedTimestamp;
        this.payload = payload;
    }

    /**
     * Constructor
     *
     * @param obj JSONObject stores notification data
     */
    public RemoteNotificationResponse(JSONObject obj) {
        // The fields have no initialisers. fromJsonObject sets all three, each to "" or an empty
        // payload when absent.
        fromJsonObject(obj);
    }

    /**
     * Fill this response from a JSONObject.
     *
     * @param obj JSONObject holding senderId, published and payload
     */
    public void fromJsonObject(JSONObject obj) {
        this.senderId = obj.optString("senderId");
        // The JSON key is "published", not "publishedTimestamp". toJsonObject writes the same key,
        // so a round trip keeps the value.
        this.publishedTimestamp = obj.optString("published");
        // A fresh payload always replaces the previous one. When "payload" is missing or is not an
        // object, the payload keeps all fields as "" and has no extras.
        this.payload = new RemoteNotificationPayload();
        if (obj.optJSONObject("payload") != null) {
            this.payload.fromJsonObject(obj.optJSONObject("payload"));
        }
    }

    /**
     * Get SenderId
     *
     * @return SenderId
     */
    public String getId() {
        return this.senderId;
    }

    /**
     * Get Payload data
     *
     * @return Payload data
     */
    public RemoteNotificationPayload getPayload() {
        return this.payload;
    }

    /**
     * Get PublishedTimestamp
     *
     * @return PublishedTimestamp
     */
    public String getPublishedTimestamp() {
        return this.publishedTimestamp;
    }

    /**
     * Set SenderId
     *
     * @param id Notification senderId
     */
    public void setId(String id) {
        this.senderId = id;
    }

    /**
     * Set Payload data
     *
     * @param payload Payload data
     */
    public void setPayload(RemoteNotificationPayload payload) {
        this.payload = payload;
    }

    /**
     * Set PublishedTimestamp
     *
     * @param publishedTimestamp PublishedTimestamp
     */
    public void setPublishedTimestamp(String publishedTimestamp) {
        this.publishedTimestamp = publishedTimestamp;
    }

    /**
     * Convert RemoteNotificationResponse to JSONObject
     *
     * @return JSONObject object which has converted RemoteNotificationResponse
     */
    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("senderId", this.senderId);
            obj.put("published", this.publishedTimestamp);
            // The nested payload applies its own rules for leaving out empty fields.
            obj.put("payload", this.payload.toJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Get String as output of these data
     *
     * @return String has been converted as output
     */
    @Override
    public String toString() {
        return "RemoteNotificationResponse senderId[" + this.senderId + "] publishedTimestamp[" +
            this.publishedTimestamp + "] payload[" + this.payload.toString() + "]";
    }
}
