package com.ralnevan.android.social.common;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payload of a remote notification: message, collapse key, style, sound,
 * icon URL and a map of extra string values.
 */
public class RemoteNotificationPayload {
    private String message = "";
    private String collapseKey = "";
    private String style = "";
    /**
     * Hashtable rejects null keys and values. Any map given to setExtras is used as it is.
     */
    private Map<String, String> extras = new Hashtable<String, String>();
    private String sound = "";
    private String iconUrl = "";

    /**
     * Constructor
     */
    public RemoteNotificationPayload() {
    }

    /**
     * Constructor
     *
     * @param message Notification message
     */
    public RemoteNotificationPayload(String message) {
        this.message = message;
    }

    /**
     * Constructor
     *
     * @param obj JSONObject stores notification payload
     */
    public RemoteNotificationPayload(JSONObject obj) {
        fromJsonObject(obj);
    }

    /**
     * Fill this payload from a JSONObject; entries of its "extras" object are
     * added to the current extras map.
     *
     * @param obj JSONObject holding the payload fields
     */
    public void fromJsonObject(JSONObject obj) {
        // optString yields "" for a missing key, so parsed fields are never null. toJsonObject
        // calls length() on every string field, so setters must not store null either.
        this.message = obj.optString("message");
        this.collapseKey = obj.optString("collapseKey");
        this.style = obj.optString("style");
        this.sound = obj.optString("sound");
        this.iconUrl = obj.optString("iconUrl");
        try {
            JSONObject extrasObj = obj.optJSONObject("extras");
            if (extrasObj != null) {
                // keys() is declared with a raw Iterator, which is why the unchecked warning is
                // suppressed here.
                for (@SuppressWarnings("unchecked")
                Iterator<String> iterator = extrasObj.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    // getString coerces non-string values, so a number 3 is stored as "3".
                    String value = extrasObj.getString(key);
                    // Extras are merged rather than replaced. A key already present is
                    // overwritten, and earlier keys missing from the JSON are kept across repeated
                    // fromJsonObject calls.
                    this.extras.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get CollapseKey
     *
     * @return CollapseKey
     */
    public String getCollapseKey() {
        return this.collapseKey;
    }

    /**
     * Get Extras data
     *
     * @return Extras data
     */
    public Map<String, String> getExtras() {
        return this.extras;
    }

    /**
     * Get Icon URL
     *
     * @return Icon URL
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Get Message
     *
     * @return Message
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * Get Sound data
     *
     * @return Sound
     */
    public String getSound() {
        return this.sound;
    }

    /**
     * Get Style
     *
     * @return Style
     */
    public String getStyle() {
        return this.style;
    }

    /**
     * Set CollapseKey
     *
     * @param collapseKey CollapseKey
     */
    public void setCollapseKey(String collapseKey) {
        this.collapseKey = collapseKey;
    }

    /**
     * Set Extras data
     *
     * @param extras Extras data
     */
    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    /**
     * Set Icon URL
     *
     * @param icon Icon URL
     */
    public void setIconUrl(String icon) {
        this.iconUrl = icon;
    }

    /**
     * Set Message
     *
     * @param message Message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Set Sound data
     *
     * @param sound Sound
     */
    public void setSound(String sound) {
        this.sound = sound;
    }

    /**
     * Set Style data
     *
     * @param style Style
     */
    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * Convert Notification to JSONObject. Empty fields are left out; without a
     * style but with an icon URL, the style "normal" is written.
     *
     * @return JSONObject object which has converted Notification
     */
    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        try {
            // The message is always written, even when it is empty. The other fields are written
            // only when non-empty.
            obj.put("message", this.message);
            if (this.collapseKey.length() > 0) {
                obj.put("collapseKey", this.collapseKey);
            }
            if (this.iconUrl.length() > 0) {
                obj.put("iconUrl", this.iconUrl);
            }
            if (this.style.length() > 0) {
                obj.put("style", this.style);
            } else if (this.style.length() == 0 && this.iconUrl.length() > 0) {
                obj.put("style", "normal");
            }
            if (this.sound.length() > 0) {
                obj.put("sound", this.sound);
            }
            if (this.extras.size() > 0) {
                JSONObject extrasObj = new JSONObject();
                // Hashtable iteration order is unspecified, so the key order in the JSON and in
                // toString can vary.
                for (String key : this.extras.keySet()) {
                    extrasObj.put(key, this.extras.get(key));
                }
                obj.put("extras", extrasObj);
            }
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
        StringBuffer extrasBuff = new StringBuffer();
        extrasBuff.append("{");
        for (Iterator<String> iterator = this.extras.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            // Extras {a=1, b=2} print as "{a:1,b:2}", in whatever order the map yields.
            extrasBuff.append(key + ":" + this.extras.get(key));
            if (iterator.hasNext()) {
                extrasBuff.append(",");
            }
        }
        extrasBuff.append("}");
        return "RemoteNotificationPayload message[" + this.message + "] collapseKey[" + this.collapseKey
            + "] style[" + this.style + "] iconUrl[" + this.iconUrl + "] extras[" + extrasBuff.toString()
            + "] sound[" + this.sound + "]";
    }
}
