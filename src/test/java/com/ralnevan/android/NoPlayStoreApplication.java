package com.ralnevan.android;

import android.app.Application;

import static org.robolectric.Shadows.shadowOf;

/**
 * The test runs' application: like a device without the Play Store, binding its billing service
 * fails (bindService returns false) unless a test binds the billing stand-in (PlayBillingService).
 */
public class NoPlayStoreApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        shadowOf(this).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
    }
}
