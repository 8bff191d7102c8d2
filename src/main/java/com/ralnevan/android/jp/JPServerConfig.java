/*
 * Supplies the endpoint set for the JP region. setServerMode records a mode, and applyServerMode
 * fills the URL fields and the usage and environment tags for that mode from a fixed table.
 * loadConfigFromJson can then override single hosts from a server-provided JSON object, and the
 * getters return whatever the fields hold at that moment. The URL fields start null until a mode
 * has been applied, so getters called before that return null.
 */
package com.ralnevan.android.jp;

import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.utils.Logger;

import org.json.JSONObject;

public class JPServerConfig extends ServerConfig {
	/**
	 * Starts as SANDBOX but applies nothing by itself. The URL fields below change only through
	 * applyServerMode or loadConfigFromJson.
	 */
	protected Ralnevan.ServerMode serverMode = Ralnevan.ServerMode.SANDBOX;

	protected String spWebDomain = null;
	protected String spWebBaseUrl = null;
	protected String spWebSslUrl = null;
	protected String iapApiUrl = null;
	protected String pfApiDomain = null;
	/**
	 * loadConfigFromJson does not read this key, so only applyServerMode sets it. The RESERVED
	 * cases do not assign it and leave any earlier value in place.
	 */
	protected String analyticsUrl = null;
	protected ServerUsage serverUsage = ServerUsage.Unknown;
	protected ServerEnv serverEnv = ServerEnv.Unknown;

	/**
	 * Each named case overwrites the five domain and URL fields along with serverUsage and
	 * serverEnv. Switching modes therefore replaces any earlier overrides from loadConfigFromJson.
	 */
	protected void applyServerMode(Ralnevan.ServerMode serverMode) {
		switch (serverMode) {
		case PRODUCTION:
			spWebDomain = "sp.obdelor.jp";
			spWebBaseUrl = "https://sp.obdelor.jp"; 
			spWebSslUrl = "https://ssl.sp.obdelor.jp";
			iapApiUrl = "https://iap.obdelor.jp";
			pfApiDomain = "sp.mbga-platform.jp";
			analyticsUrl = "https://ngpipes.analytics.obdelor.jp";
			
			serverUsage = ServerUsage.Service;
			serverEnv = ServerEnv.Prod;
			break;
		case SANDBOX:
			spWebDomain = "sb-sp.obdelor.jp";
			spWebBaseUrl = "https://sb-sp.obdelor.jp";
			spWebSslUrl = "https://sb-sp.obdelor.jp";
			iapApiUrl = "https://sb.obdelor.jp";
			pfApiDomain = "sb.sp.mbga-platform.jp";
			analyticsUrl = "https://ngpipes.sb.analytics.obdelor.jp";
			
			serverUsage = ServerUsage.Sandbox;
			serverEnv = ServerEnv.Prod;
			break;
		case RESERVED0:
			spWebDomain = "portal.qa.example";
			spWebBaseUrl = "https://portal.qa.example";
			spWebSslUrl = "https://secure.portal.qa.example";
			iapApiUrl = "https://coins.qa.example";
			pfApiDomain = "api.develop.example";
			
			serverUsage = ServerUsage.Service;
			serverEnv = ServerEnv.Dev;
			break;
		case RESERVED1:
			spWebDomain = "portal.develop.example";
			spWebBaseUrl = "http://portal.develop.example";
			spWebSslUrl = "http://secure.portal.develop.example";
			iapApiUrl = "http://develop.example";
			pfApiDomain = "api.develop.example";
			
			serverUsage = ServerUsage.Service;
			serverEnv = ServerEnv.Dev;
			break;
		case RESERVED2:
			spWebDomain = "portal.staging.example";
			spWebBaseUrl = "http://portal.staging.example";
			spWebSslUrl = "http://secure.portal.staging.example";
			iapApiUrl = "https://iap.obdelor.jp";
			pfApiDomain = "sp.mbga-platform.jp";
			
			serverUsage = ServerUsage.Service;
			serverEnv = ServerEnv.Stg;
			break;
		case RESERVED3:
			spWebDomain = "sp.obdelor.jp";
			spWebBaseUrl = "http://sp.obdelor.jp";
			spWebSslUrl = "http://ssl.sp.obdelor.jp";
			iapApiUrl = "https://iap.obdelor.jp";
			pfApiDomain = "sp.mbga-platform.jp";
			
			serverUsage = ServerUsage.Service;
			serverEnv = ServerEnv.Prod_ssl;
			break;
		case RESERVED4:
			spWebDomain = "portal.sandbox-qa.example";
			spWebBaseUrl = "https://portal.sandbox-qa.example";
			spWebSslUrl = "https://portal.sandbox-qa.example";
			iapApiUrl = "https://payments.sandbox-qa.example";
			pfApiDomain = "api.sandbox-qa.example";
			
			serverUsage = ServerUsage.Sandbox;
			serverEnv = ServerEnv.Dev;
			break;
		case RESERVED5:
			spWebDomain = "portal.sandbox-staging.example";
			spWebBaseUrl = "http://portal.sandbox-staging.example";
			spWebSslUrl = "http://portal.sandbox-staging.example";
			iapApiUrl = "http://sb.obdelor.jp";
			pfApiDomain = "sb.sp.mbga-platform.jp";
			
			serverUsage = ServerUsage.Sandbox;
			serverEnv = ServerEnv.Stg;
			break;
		// An unlisted mode sets usage and environment to Unknown and then throws, leaving the URL
		// fields from the previous mode in place. The message names the mode and region JP.
		default:
			serverUsage = ServerUsage.Unknown;
			serverEnv = ServerEnv.Unknown;
			throw new RuntimeException(serverMode.name() + " in " + getRegion().name()
					+ " is not implemented yet.");
		}

	}

	@Override
	public void loadConfigFromJson(JSONObject serverConfig) {
        String spWebDomain_;
        String spWebSSLUrl;
        String pfApiDomain;
        String iapApiUrlV;

        // Records whether any key was present, so an object with none of them logs a warning
        // instead of passing silently.
        boolean replaced = false;

        // optString with a null fallback returns null for a missing key, so an absent key leaves
        // its field as it was.
        spWebDomain_ = serverConfig.optString("spWebDomain", null);
        spWebSSLUrl = serverConfig.optString("spWebSSLUrl", null);
        pfApiDomain = serverConfig.optString("pfApiDomain", null);

        iapApiUrlV = serverConfig.optString("iapApiUrlV", null);
        // The iapApiUrlV key wins, and iapApiUrl is read only when iapApiUrlV is absent.
        if (null == iapApiUrlV) {
        	iapApiUrlV = serverConfig.optString("iapApiUrl", null);
        }

        if (null != spWebDomain_) {
        	Logger.verbose("JPServerConfig", "Replacing spWebDomain:"+this.spWebDomain);
        	Logger.verbose("JPServerConfig", "Replacing spWebBaseUrl:"+this.spWebBaseUrl);
            this.spWebDomain = spWebDomain_;
            this.spWebBaseUrl = "https://" + spWebDomain_;
            replaced = true;
            Logger.verbose("JPServerConfig", "New spWebDomain:"+this.spWebDomain);
            Logger.verbose("JPServerConfig", "New spWebBaseUrl:"+this.spWebBaseUrl);
        }
        if (null != spWebSSLUrl) {
        	Logger.verbose("JPServerConfig", "Replacing spWebSSLUrl:"+this.spWebSslUrl);
            // The SSL URL is taken as a full URL rather than a domain and is not derived from
            // spWebDomain.
            this.spWebSslUrl = spWebSSLUrl;
            replaced = true;
            Logger.verbose("JPServerConfig", "New spWebSSLUrl:"+this.spWebSslUrl);
        }
        if (null != pfApiDomain) {
        	Logger.verbose("JPServerConfig", "Replacing pfApiDomain:"+this.pfApiDomain);
        	this.pfApiDomain = pfApiDomain;
            replaced = true;
            Logger.verbose("JPServerConfig", "New pfApiDomain:%s"+this.pfApiDomain);
        }
        if (null != iapApiUrlV) {
        	Logger.verbose("JPServerConfig", "Replacing iapApiUrl:"+this.iapApiUrl);
            this.iapApiUrl = iapApiUrlV;
            replaced = true;
            Logger.verbose("JPServerConfig", "New iapApiUrl:"+this.iapApiUrl);
        }
        
        if (!replaced) {
        	Logger.warn("JPServerConfig", "Ralnevan::JPHostConfig::loadConfigFromJson(" + serverConfig.toString() + ") has no effect.");
        }
	}

	@Override
	public String getSpWebDomain() {
		return spWebDomain;
	}

	/**
	 * The mode is stored before it is applied. If applyServerMode throws, this field already holds
	 * the new mode while the URLs stay from the previous one.
	 */
	public void setServerMode(Ralnevan.ServerMode mode) {
		serverMode = mode;
		applyServerMode(mode);
	}

	@Override
	public String getSpWebBaseUrl() {
		return spWebBaseUrl;
	}

	@Override
	public String getSpWebSslUrl() {
		return spWebSslUrl;
	}

	@Override
	public String getIapApiUrl() {
		return iapApiUrl;
	}

	@Override
	public String getPfApiDomain() {
		return pfApiDomain;
	}

	@Override
	public String getAnalyticsUrl() {
		return analyticsUrl;
	}

	@Override
	public ServerUsage getServerUsage() {
		return serverUsage;
	}
	
	@Override
	public ServerEnv getServerEnv() {
		return serverEnv;
	}
	
	@Override
	public Ralnevan.Region getRegion() {
		// A fixed region, which applyServerMode also puts in its error message.
		return Ralnevan.Region.JP;
	}
}
