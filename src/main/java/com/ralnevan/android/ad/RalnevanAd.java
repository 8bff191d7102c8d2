package com.ralnevan.android.ad;

/**
 * An ad of the Ralnevan ad service.
 */
public interface RalnevanAd {
    enum FrameId {
        INVALID
    }

    enum ErrorCode {
    }

    void setAdListener(RalnevanAdListener listener);

    boolean isReady();

    void loadAd();

    void stopLoading();
}
