/*
 * Static helpers that supply device and app identity values for analytics. getSignedDuid builds a
 * small claim set with a UUID as jti, the issue time, the app ID and the advertising ID, then
 * signs it as an HS256 JWT with the session store's shared secret.
 */
package com.ralnevan.android.analytics;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.Platform;
import com.ralnevan.android.SessionState;
import com.ralnevan.android.ad.advertisingid.AdIdHelper;
import com.ralnevan.android.utils.BuildInfo;
import com.ralnevan.android.utils.CryptoUtils;
import com.ralnevan.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    public static String getDeviceId() {
        // Sends a SHA-1 hex digest of the platform device ID rather than the raw value.
        return CryptoUtils.sha1Hex(Platform.getInstance().getDeviceId());
    }

    public static String getIdType() {
        return "android_id";
    }

    public static String getBundleId() {
        return Platform.getInstance().getPackageName();
    }

    public static String getSdkType() {
        return BuildInfo.getTargetWithOs();
    }

    public static String getSignedDuid() {
        // get the DUID JWT claims object.
        JSONObject duid = buildDuidClaims();
        Logger.verbose("EventBase", "getDuidObject = " + duid.toString());

        // read the HMAC shared secret
        String sharedSecret = SessionState.getInstance().getStore().getSecret();

        // return the signed DUID
        return CryptoUtils.createJwt(duid, sharedSecret, "HS256");
    }

    private static JSONObject buildDuidClaims() {
        String jti = Platform.getInstance().getUuid();
        // Seconds since the epoch, as JWT requires.
        long iat = System.currentTimeMillis() / 1000;
        String iss = Platform.getInstance().getAppId();
        String idfa = AdIdHelper.getAdId(ActivityStorage.getInstance().getCurrentActivity(), null);

        // An empty string keeps the idfa claim present while no ID is known or tracking is
        // limited.
        if (idfa == null) {
            idfa = "";
        }

        JSONObject json = new JSONObject();
        try {
            json.put("jti", jti);
            json.put("iat", iat);
            json.put("iss", iss);
            json.put("idfa", idfa);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
