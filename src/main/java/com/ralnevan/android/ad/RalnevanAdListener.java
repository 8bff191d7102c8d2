package com.ralnevan.android.ad;

/**
 * Hears the events of a RalnevanAd.
 */
public interface RalnevanAdListener {
    void onReceiveAd(RalnevanAd ad);

    void onPresentScreen(RalnevanAd ad);

    void onDismissScreen(RalnevanAd ad);
}
