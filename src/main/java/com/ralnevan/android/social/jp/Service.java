/*
 * Moves community-button, share-message and document requests onto the UI thread, then hands them
 * to CommunityButtonController, PartialViewController or the kr Service page opener. The public
 * methods wrap the work in a Runnable passed to runOnUiThread, and the package-private Now methods
 * do the work on that thread. The share path registers its callback in CallbackRegistry and gives
 * the partial view only the numeric id, so the callback has to be popped again if showing fails.
 * The enums map caller choices onto widget gravity and onto fixed document paths.
 */
package com.ralnevan.android.social.jp;

import android.app.Activity;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.jp.CommunityButtonController;
import com.ralnevan.android.jp.widget.CommunityButton;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.ui.PartialViewController;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public final class Service {

    public static enum DocumentType {
        LEGAL,
        AGREEMENT,
        CONTACT,
        TOS_LITE,
        AGREEMENT_LITE,
        SMS_VERIFICATION
    }

    public static enum Gravity {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    public static interface OnDialogComplete extends com.ralnevan.android.social.kr.Service
        .OnDismissListener {

        @Override
        public abstract void onDismiss();
    }

    public static interface OnShareMessageComplete extends DismissListener {

        @Override
        public abstract void onDismiss();
    }

    public static interface DismissListener {

        public abstract void onDismiss();
    }

    public static interface ListDismissListener {

        public abstract void onDismiss(ArrayList<String> arraylist);
    }

    /**
     * Maps the public Gravity onto CommunityButton.Gravity. TOP_LEFT falls to default and keeps
     * the starting value, while, for example, BOTTOM_RIGHT becomes
     * CommunityButton.Gravity.BOTTOM_RIGHT.
     */
    static void showCommunityButtonNow(Activity activity, Gravity gravity, String url) {
        CommunityButton.Gravity g = CommunityButton.Gravity.TOP_LEFT;
        switch (gravity) {
        case TOP_RIGHT:
            g = CommunityButton.Gravity.TOP_RIGHT;
            break;

        case BOTTOM_LEFT:
            g = CommunityButton.Gravity.BOTTOM_LEFT;
            break;

        case BOTTOM_RIGHT:
            g = CommunityButton.Gravity.BOTTOM_RIGHT;
            break;

        default:
            break;
        }
        CommunityButtonController.getInstance().show(activity, g, url);
    }

    static void shareMessageNow(String message, String gift, String image, final OnShareMessageComplete callback) {
        // The id, not the callback, travels with the view; the registry keeps the callback until
        // it is popped by this id.
        int callbackId = CallbackRegistry.getInstance().push(callback);
        PartialViewController pvc = PartialViewController.getInstance();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("message", message);
        // The gift argument is sent under the key title, not gift.
        params.put("title", gift);
        params.put("pictureUrl", image);
        try {
            pvc.show(PartialViewController.PartialViewType.ShareMessage, callbackId, params);
        } catch (SDKException e) {
            e.printStackTrace();
            // Showing failed: report the dismissal and drop the registered callback
            if (callback != null) {
                callback.onDismiss();
                // Pop takes the decimal string form of the id, so an id of 7 is removed as "7".
                CallbackRegistry.getInstance().pop(String.valueOf(callbackId));
            }
        }
    }

    public static void hideCommunityButton() {
        ActivityStorage.getInstance().getActivity().runOnUiThread(new Runnable() {

            @Override
            public final void run() {
                CommunityButtonController.getInstance().hide();
            }
        });
    }

    /**
     * Chooses a fixed path for each DocumentType; TOS_LITE and AGREEMENT_LITE also set isLite for
     * the page opener. A type with no case logs a warning and passes an empty url.
     */
    public static void openDocument(DocumentType type, OnDialogComplete callback) {
        String url;
        boolean isLite = false;
        switch (type) {
        case LEGAL:
            url = "/thisgame/tokushoho";
            break;

        case AGREEMENT:
            url = "/thisgame/agreement";
            break;

        case CONTACT:
            url = "/thisgame/inquiry";
            break;

        case SMS_VERIFICATION:
            url = "/thisgame/user_verification";
            break;

        case TOS_LITE:
            isLite = true;
            url = "/kiyaku/index_light_fr.html";
            break;

        case AGREEMENT_LITE:
            isLite = true;
            url = "/kiyaku/agreement_fr.html";
            break;

        default:
            Logger.warn("JP::Service", "unknown documemnt type: " + type);
            url = "";
            break;
        }
        com.ralnevan.android.social.kr.Service.openPage(url, isLite, callback);
    }

    /**
     * Callable from any thread, since the share work is posted to the UI thread of the activity
     * held by ActivityStorage.
     */
    public static void shareMessage(final String message, final String gift, final String image, final OnShareMessageComplete callback) {
        ActivityStorage.getInstance().getActivity().runOnUiThread(new Runnable() {

            @Override
            public final void run() {
                shareMessageNow(message, gift, image, callback);
            }
        });
    }

    /**
     * Uses the activity it is given rather than the one in ActivityStorage, both for the UI thread
     * and for the controller call.
     */
    public static void showCommunityButton(final Activity activity, final Gravity gravity, final String url) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public final void run() {
                showCommunityButtonNow(activity, gravity, url);
            }
        });
    }

}
