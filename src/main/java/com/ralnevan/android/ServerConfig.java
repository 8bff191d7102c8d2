package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;

import org.json.JSONObject;

/**
 * The hosts the SDK talks to. A region's subclass fills them per server mode.
 */
public abstract class ServerConfig {
    public enum ServerEnv {
        Prod, Prod_ssl, Dev, Stg, Test, Unknown
    }

    public enum ServerUsage {
        Service, Sandbox, Unknown
    }

    private static ServerConfig instance = null;

    public static ServerConfig getInstance() throws SDKException {
        if (instance == null) {
            throw new SDKException("ServerConfig is not initialized.");
        }
        return instance;
    }

    public static void setServerConfig(ServerConfig serverConfig) {
        instance = serverConfig;
    }

    public abstract void loadConfigFromJson(JSONObject serverConfig);

    public abstract String getSpWebDomain();

    public abstract String getSpWebBaseUrl();

    public abstract String getSpWebSslUrl();

    public abstract String getIapApiUrl();

    public abstract String getPfApiDomain();

    public abstract String getAnalyticsUrl();

    public abstract ServerUsage getServerUsage();

    public abstract ServerEnv getServerEnv();

    public abstract Ralnevan.Region getRegion();

    /** The bare web host, for cookie domains and hand-built URLs. */
    public String getHost() {
        return getSpWebDomain();
    }

    public String getBaseHost() {
        return getHost();
    }

    /** The web base URL that page paths are appended to. */
    public String getBaseUrl() {
        return getSpWebBaseUrl();
    }

    public String getServerUrl() {
        return getSpWebBaseUrl();
    }

    public String getWebServerUrl() {
        return getSpWebBaseUrl();
    }

    public String getUpgradeBaseUrl() {
        return getSpWebBaseUrl();
    }

    /** The login pages go over SSL. */
    public String getLoginBaseUrl() {
        return getSpWebSslUrl();
    }

    /** The base of the in-app purchase API. */
    public String getApiBaseUrl() {
        return getIapApiUrl();
    }
}
