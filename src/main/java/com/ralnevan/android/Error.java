/*
 * Carries a numeric code and its text to the SDK's callbacks, built directly or from an ErrorMap
 * entry, and renders them as JSON or as "code:description".
 */
package com.ralnevan.android;

import com.ralnevan.android.utils.ErrorMap;

/**
 * An error reported to the SDK's callbacks: a numeric code and its description.
 */
public class Error {
    private int code;
    private String description;

    public Error() {
    }

    public Error(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public Error(ErrorMap errorMap) {
        this(errorMap.getCode(), errorMap.getDescription());
    }

    /**
     * The cause's String.valueOf text, "null" for a null cause, is handed to getCustomDescription
     * in place of the plain description.
     */
    public Error(ErrorMap errorMap, Throwable cause) {
        this(errorMap.getCode(), errorMap.getCustomDescription(String.valueOf(cause)));
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * JSONObject.quote escapes the description and yields "" for null; for example code 3 with
     * description a"b gives {"code":3,"description":"a\"b"}.
     */
    public String toJson() {
        return "{\"code\":" + code + ",\"description\":" + org.json.JSONObject.quote(description) + "}";
    }

    @Override
    public String toString() {
        return code + ":" + description;
    }
}
