package com.ralnevan.android.ad;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

/**@Deprecated
 * The class RalnevanAdPopupDialog is a dialog that implements the Ralnevan ad interface.
 * It displays no ads; listeners are notified as if an ad was received, presented and dismissed.
 */
 @Deprecated
public class RalnevanAdPopupDialog extends Dialog implements RalnevanAd {
    private RalnevanAdListener adListener;
    private FrameId frameId;
    private String extraParam;

    /**@Deprecated
     * Constructor that sets FrameId.INVALID.
     * @param activity Activity to use to display a new window.
     */
     @Deprecated
    public RalnevanAdPopupDialog(Activity activity) {
        super(activity);
        setFrameId(FrameId.INVALID);
    }

    /**@Deprecated
     * Constructor that sets FrameId.
     * @param activity Activity to use to display a new window.
     * @param frameId
     */
     @Deprecated
    public RalnevanAdPopupDialog(Activity activity, final FrameId frameId){
        super(activity);
        setFrameId(frameId);
    }

    /**@Deprecated
     * Method to set an additional parameter.
     * @param extraParam Value to set in the extra param.
     */
     @Deprecated
    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    /**@Deprecated
     * Method to obtain additional parameters.
     * @return String Value set in the extra param.
     */
     @Deprecated
    public String getExtraParam() {
        return this.extraParam;
    }

    /**@Deprecated
     * Method to set the FrameID.
     * @param frameId
     */
     @Deprecated
    public void setFrameId(FrameId frameId) {
        this.frameId = frameId;
    }

    /**@Deprecated
     * Method to obtain a presently set FrameId.
     * @return FrameId frameId
     */
     @Deprecated
    public FrameId getFrameId() {
        return this.frameId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Deprecated
    public void show() {
        super.show();
        dismiss();
        if (adListener != null) {
            adListener.onPresentScreen(this);
            adListener.onDismissScreen(this);
        }
    }

    @Override
    @Deprecated
    public void stopLoading() {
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
        }
    }
}
