/*
 * Checks that the URLs the SDK builds follow the ServerMode set on a JPServerConfig. use installs
 * a fresh config with the given mode as the global ServerConfig. After that, both the config's
 * getters and a newly created API client reflect the mode. Platform and SessionState, with stored
 * credentials, are created first for createApiClient.
 */
package com.ralnevan.android;

import static org.junit.Assert.assertEquals;

import com.ralnevan.android.jp.JPServerConfig;
import com.ralnevan.android.utils.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    /**
     * Each call builds a new config, so no mode carries over from an earlier call.
     */
    private static JPServerConfig use(Ralnevan.ServerMode mode) {
        JPServerConfig config = new JPServerConfig();
        config.setServerMode(mode);
        ServerConfig.setServerConfig(config);
        return config;
    }

    @Test
    public void urlsFollowTheServerMode() throws Exception {
        Platform.createInstance();
        SessionState.createInstance().storeCredentials("consumer-key", "consumer-secret");

        ServerConfig prod = use(Ralnevan.ServerMode.PRODUCTION);
        assertEquals("https://ssl.sp.obdelor.jp", prod.getLoginBaseUrl());
        assertEquals("https://sp.obdelor.jp", prod.getServerUrl());
        assertEquals("sp.obdelor.jp", prod.getHost());
        assertEquals("https://iap.obdelor.jp", prod.getApiBaseUrl());
        assertEquals("https://ssl.sp.mbga-platform.jp/social/api/jsonrpc/v2.03",
                NetworkUtils.createApiClient().getBaseUrl());

        // Only the API client is checked for RESERVED1; it is created anew so it picks up the
        // replaced config.
        use(Ralnevan.ServerMode.RESERVED1);
        assertEquals("https://ssl-api.develop.example/social/api/jsonrpc/v2.03",
                NetworkUtils.createApiClient().getBaseUrl());
    }
}
