/*
 * Builds the HTTPS JSON-RPC endpoint URL for a host part, prefixing the host according to the
 * configured server environment.
 */
package com.ralnevan.android.network.queue;

import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Logger;

public class ApiUrls {
    private static Boolean sslEnabled = true;
    private static String getApiPath(){
        return "/social/api/jsonrpc/v2.03";
    }

    public static String buildUrl(String URLPart)
    {
        try {
            if (ServerConfig.getInstance().getServerEnv() == ServerConfig.ServerEnv.Prod) {
                StringBuilder stringBuilder = new StringBuilder("ssl.");
                stringBuilder.append(URLPart);
                URLPart = stringBuilder.toString();
            }
            else if (ServerConfig.getInstance().getServerEnv() == ServerConfig.ServerEnv.Dev)
            {
                StringBuilder hostBuilder = new StringBuilder("ssl-");
                hostBuilder.append(URLPart);
                URLPart = hostBuilder.toString();
            }

        } catch (SDKException e) {
		    // If the SDK is not initialised, the URL is still built from the unprefixed host part.
		    Logger.warn("RalnevanRequestHelper", "Ralnevan is not initialized", e);
	    }

        StringBuilder url = new StringBuilder("https://");
        url.append(URLPart);
        url.append(getApiPath());

        return url.toString();
    }


}
