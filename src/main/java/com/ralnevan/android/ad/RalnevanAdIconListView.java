package com.ralnevan.android.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**@Deprecated
 * The class RalnevanAdIconListView is a view that implements the Ralnevan ad interface.
 * It displays no ads; a listener is notified as if an ad was received and presented.
 */
 @Deprecated
public class RalnevanAdIconListView extends RelativeLayout implements RalnevanAd {
    private RalnevanAdListener adListener;
    private FrameId frameId;

    /**
     * Constructor that sets FrameId.INVALID.
     * @param context
     * @param attrs
     * @param defStyle
     */
    @Deprecated
    public RalnevanAdIconListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFrameId(RalnevanAd.FrameId.INVALID);
    }

    /**
     * Constructor that sets FrameId.INVALID.
     * @param context
     * @param attrs
     */
    @Deprecated
    public RalnevanAdIconListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFrameId(RalnevanAd.FrameId.INVALID);
    }

    /**
     * Constructor that sets FrameId.INVALID.
     * @param context
     */
    @Deprecated
    public RalnevanAdIconListView(Context context) {
        super(context);
        setFrameId(RalnevanAd.FrameId.INVALID);
    }

    /**
     * Constructor that sets FrameId.
     * @param context
     * @param frameId
     */
    @Deprecated
    public RalnevanAdIconListView(Context context, FrameId frameId) {
        super(context);
        setFrameId(frameId);
    }

    /**
     * Method to get the height of the ad.
     * @param activity
     * @return int Always 0.
     * @deprecated
     */
    @Deprecated
    public static int getHeightPixels(Activity activity) {
        return 0;
    }

    /**
     * Method to obtain a presently set FrameId.
     * @return FrameId frameId
     */
    @Deprecated
    public FrameId getFrameId() {
        return frameId;
    }

    /**
     * Method to set the FrameID.
     * @param frameId
     */
    @Deprecated
    public void setFrameId(FrameId frameId) {
        this.frameId = frameId;
    }

    @Override
    @Deprecated
    public void setAdListener(RalnevanAdListener listener) {
        adListener = listener;
    }

    @Override
    @Deprecated
    public boolean isReady() {
        return true;
    }

    @Override
    @Deprecated
    public void loadAd() {
        if (adListener != null) {
            adListener.onReceiveAd(this);
            adListener.onPresentScreen(this);
        }
    }

    @Override
    @Deprecated
    public void stopLoading() {
    }
}
