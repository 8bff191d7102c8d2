package com.ralnevan.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's INSTALL_REFERRER broadcast and keeps the referrer for the SDK's reports.
 */
public class TrackingReceiver extends BroadcastReceiver {
    private static final String PREFS = "com.ralnevan.android.TrackingReceiver";
    private static final String KEY_REFERRER = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_REFERRER, referrer).commit();
    }

    /**
     * Returns the referrer received at install time, or null when none was received.
     */
    public static String getInstallReferrer(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REFERRER, null);
    }
}
