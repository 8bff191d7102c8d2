package com.ralnevan.android;

import com.ralnevan.android.utils.Credentials;

/**
 * The current session: the consumer and access credentials, and the logged-in user.
 */
public class SessionState {
    private static SessionState instance = null;

    private final Credentials store = new Credentials();
    private String userId = null;
    private String refreshToken = null;
    private boolean loggedIn = false;

    public static SessionState createInstance() {
        instance = new SessionState();
        return instance;
    }

    public static SessionState getInstance() {
        return instance;
    }

    /** Stores the consumer key and secret. */
    public void storeCredentials(String key, String secret) {
        store.setKey(key);
        store.setSecret(secret);
    }

    /** Stores the access token and its secret. */
    public void setCredentials(String token, String tokenSecret) {
        store.setToken(token);
        store.setTokenSecret(tokenSecret);
    }

    public Credentials getStore() {
        return store;
    }

    /** Stores the id of the user the access token belongs to. */
    public void updateAccessToken(String userId) {
        this.userId = userId;
    }

    /** The id of the logged-in user. */
    public String getToken() {
        return userId;
    }

    /** The id of the user the requests are made for. */
    public String getAccessTokenValue() {
        return userId;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /** Forgets the user and the access token; the consumer credentials stay. */
    public void clearSession() {
        setCredentials("", "");
        userId = null;
        refreshToken = null;
        loggedIn = false;
    }
}
