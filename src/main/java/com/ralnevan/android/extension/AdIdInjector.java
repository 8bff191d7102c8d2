/*
 * Logs the given advertising ID and passes it to AdIdHelper.setCachedAdId; the private constructor
 * leaves the static method as the only way in.
 */
package com.ralnevan.android.extension;

import com.ralnevan.android.ad.advertisingid.AdIdHelper;
import com.ralnevan.android.utils.Logger;

/**
 * Advertising-id inject class.
 */
public class AdIdInjector {

    /**
     * private constructor.
     */
    private AdIdInjector() {
    }

    /**
     * inject advertising-id.
     *
     * @param adId
     *        advertising-id.
     */
    public static void injectAdvertisingId(String adId) {
        Logger.verbose("AdIdInjector", "inject AdvertisingId :" + adId);
        AdIdHelper.setCachedAdId(adId);
    }
}
