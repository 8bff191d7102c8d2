/*
 * Common fields of every analytics event, written into one flat JSON object. The device, app,
 * session and advertising values are read once, when the object is constructed. buildJson writes
 * fixed fields first, then each captured value only when it is non-null and non-empty. Used as is,
 * it is the heartbeat event with evid SHB; subclasses add or overwrite fields.
 */
package com.ralnevan.android.analytics;

import android.os.Build;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Platform;
import com.ralnevan.android.SessionState;
import com.ralnevan.android.TrackingReceiver;
import com.ralnevan.android.ad.advertisingid.AdIdHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEvent {
    private String timestamp = null;
    private String deviceId = DeviceInfo.getDeviceId();
    /**
     * Uses a null fallback, so a_id is left out until the ID fetch has completed; the call also
     * drives the ID refresh.
     */
    private String advertisingId = AdIdHelper.getAdId(ActivityStorage.getInstance().getCurrentActivity(), null);
    private String bundleId = DeviceInfo.getBundleId();
    private String sdkType = DeviceInfo.getSdkType();
    private String sdkVersion = Ralnevan.getSdkVersion();
    private String installReferrer = TrackingReceiver.getInstallReferrer(ActivityStorage.getInstance().getCurrentActivity());
    private String skuId = Platform.getInstance().getAppId();
    private String hardwareRevision = Platform.getCpuAbi();
    private String hardwareType = Build.MODEL;
    private String serviceType = "JP";
    /**
     * Token of the session at construction time, sent as uid.
     */
    private String userId = SessionState.getInstance().getToken();
    private String marketName = Platform.getInstance().getMarketCode().toShortString();

    protected JSONObject buildJson() {
        JSONObject root = new JSONObject();

        try {
            root.put("arel", Integer.toString(Platform.getInstance().getVersionCode()));

            // Millisecond time at build; a non-empty timestamp, written further down, replaces it.
            root.put("evts", Long.toString(System.currentTimeMillis()));
            root.put("evcl", "PLUS");
            root.put("evid", "SHB");

            root.put("osrev", "Android " + Build.VERSION.RELEASE);
            root.put("srcty", "PC");
            root.put("pltfmsku", "ANDROID");

            // Each optional field below is skipped when null or empty, so the key is absent rather
            // than blank.
            if (deviceId != null && deviceId.length() != 0) {
                root.put("device_id", deviceId);
            }

            if (this.advertisingId != null && this.advertisingId.length() != 0) {
                root.put("a_id", advertisingId);
            }

            if (bundleId != null && bundleId.length() != 0) {
                root.put("bundle_identifier", bundleId);
            }

            if (sdkType != null && sdkType.length() != 0) {
                root.put("sdk_type", sdkType);
            }

            if (sdkVersion != null && sdkVersion.length() != 0) {
                root.put("sdk_version", sdkVersion);
            }

            if (installReferrer != null && installReferrer.length() != 0) {
                root.put("install_referrer", installReferrer);
            }

            if (skuId != null && skuId.length() != 0) {
                root.put("asku", skuId);
            }

            if (timestamp != null && timestamp.length() != 0) {
                root.put("evts", timestamp);
            }

            if (hardwareRevision != null && hardwareRevision.length() != 0) {
                root.put("hwrev", hardwareRevision);
            }

            if (hardwareType != null && hardwareType.length() != 0) {
                root.put("hwty", hardwareType);
            }

            if (serviceType != null && serviceType.length() != 0) {
                root.put("srvc", serviceType);
            }

            // uid
            if (userId != null && userId.length() != 0) {
                root.put("uid", userId);
            }

            // market
            if (marketName != null && marketName.length() != 0) {
                root.put("market", marketName);
            }
        } catch (JSONException e) {
            // Fields added before a JSONException stay, and root is still returned.
            e.printStackTrace();
        }

        return root;
    }
}
