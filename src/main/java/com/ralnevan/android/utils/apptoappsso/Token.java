/*
 * Wraps the remember-me token and its origin as a Value stored under one fixed key. writeToParcel
 * packs token then origin into the Value payload before the base class writes the key and payload.
 * The Parcel constructor reads the two strings back in that same order.
 */
package com.ralnevan.android.utils.apptoappsso;

import android.os.Parcel;
import android.text.TextUtils;

import com.ralnevan.android.utils.sharedkeyvaluestore.Value;

/**
 * The remember-me token shared between apps, with the package it came from.
 */
public class Token extends Value {
    private String token;
    private String origin;

    public Token() {
        // Every constructor goes through this one, so all Tokens share the same store key.
        key = "remember_me_token";
    }

    public Token(String token, String origin) {
        this();
        this.token = token;
        this.origin = origin;
    }

    /**
     * Reads the token and origin from a payload parcel.
     */
    public Token(Parcel payload) {
        this(payload.readString(), payload.readString());
    }

    public static Token fromValue(Value value) {
        // Returns null for any Value that is not a Token, including the plain Values that
        // Value.CREATOR builds.
        return (value instanceof Token) ? (Token) value : null;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getValue() {
        return getToken();
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(token);
    }

    @Override
    public boolean hasData() {
        // Overridden so a Token counts as having data when its token string is non-empty, whatever
        // the payload bytes hold.
        return isValid();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Parcel payload = Parcel.obtain();
        payload.writeString(token);
        payload.writeString(origin);
        // The payload is snapshotted here, on each write, so later setToken or setOrigin calls are
        // only picked up by the next writeToParcel.
        setData(payload.marshall(), payload.dataSize());
        payload.recycle();
        super.writeToParcel(dest, flags);
    }
}
