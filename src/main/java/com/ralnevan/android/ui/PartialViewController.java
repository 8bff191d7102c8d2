/*
 * Opens web-based partial-view dialogs, such as the player inviter, friend request sender, share
 * message and user upgrade views, over the current activity through one shared controller. show()
 * asks createDialog() for the dialog subclass that matches the type and then has buildUrl() turn
 * the parameter map into a query URL. The dialog then loads that URL with back and close buttons
 * shown and rotation off. The single dialog field links show(), isShowing() and dismiss(), and any
 * new show() first dismisses a dialog that is still showing.
 */
package com.ralnevan.android.ui;

import android.text.TextUtils;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.DialogOptions;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Platform;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartialViewController {

    /**
     * Lazily created by getInstance(), and afterwards returned on every call.
     */
    private static PartialViewController instance;
    /**
     * The dialog last created by show(). It is null until then, and null again after a dismiss()
     * that found it showing.
     */
    private PartialViewDialog dialog = null;

    public enum PartialViewType {
        FriendRequestSender, ShareMessage, UpgradeUser, PlayerInviter
    }

    private PartialViewController() {
        // Prevent instantiating this class
    }

    /**
     * The first call builds the instance and later calls return that same object. Nothing here
     * synchronizes the null check.
     */
    public static PartialViewController getInstance() {
        if (instance == null) {
            instance = new PartialViewController();
        }
        return instance;
    }

    /**
     * Each dialog is built on the activity that ActivityStorage reports as current at this moment.
     * For a type with no case, the method logs and returns null, and show() then stops without
     * loading anything.
     */
    private PartialViewDialog createDialog(PartialViewType type, int orientation) throws SDKException {
        PartialViewDialog dialog = null;
        int screenOrientation = orientation;

        switch (type) {
        case PlayerInviter:
            dialog = new PlayerInviterDialog(ActivityStorage.getInstance().getCurrentActivity(), screenOrientation);
            break;
        case FriendRequestSender:
            dialog = new FriendRequestSenderDialog(ActivityStorage.getInstance().getCurrentActivity(), screenOrientation);
            break;
        case ShareMessage:
            dialog = new ShareMessageDialog(ActivityStorage.getInstance().getCurrentActivity(), screenOrientation);
            break;
        case UpgradeUser:
            dialog = new UpgradeUserDialog(ActivityStorage.getInstance().getCurrentActivity(), screenOrientation);
            break;
        default:
            Logger.debug("PartialViewController", "Invalid PartialViewType");
            break;
        }
        return dialog;
    }

    /**
     * The map values must have the types cast below (String, List<String>,
     * Ralnevan.TargetUserGrade), or a ClassCastException is thrown. Keys that are absent read as
     * null.
     */
    private String buildUrl(PartialViewType type, HashMap<String, Object> dict) throws SDKException {
        String url = null;

        switch (type) {
        case PlayerInviter: {
            url = ServerConfig.getInstance().getBaseUrl() + "/_player_inviter" + "?app_id=";
            url += Platform.getInstance().getAppId();

            String defaultMessage = (String) dict.get("defaultMessage");
            if (!TextUtils.isEmpty(defaultMessage)) {
                url += "&content=";
                url += urlEncode(defaultMessage);
            }

            String invitationPictureUrl = (String) dict.get("invitationPictureUrl");
            if (!TextUtils.isEmpty(invitationPictureUrl)) {
                url += "&image_url=";
                url += urlEncode(invitationPictureUrl);
            }

            // A fixed character is URL-encoded and sent as _CODE after the optional parameters,
            // followed by the emoji flag. These two are added whether or not content or image_url
            // were set.
            url += "&_CODE=";
            url += urlEncode("\u3042");
            url += "&emoji=1";
        }
            break;

        case FriendRequestSender: {
            url = ServerConfig.getInstance().getBaseUrl() + "/_pf_friend_request_sender" + "?user_ids=";
            List<String> userIds = (List<String>) dict.get("userIds");
            List<String> parsedIds = parseIds(userIds);
            // With no usable IDs, the method breaks out of the case and still returns the URL
            // ending in "?user_ids=", not null.
            if (parsedIds == null || parsedIds.size() <= 0) {
                Logger.warn("PartialViewController", "No user IDs set");
                break;
            }

            // Joins the IDs with commas and puts no comma after the last one. The whole list is
            // encoded at once, so ["a","b","c"] becomes a%2Cb%2Cc.
            String strUserIds = "";
            for (int i = 0; i < parsedIds.size()-1; i++) {
                strUserIds += (String) parsedIds.get(i);
                strUserIds += ",";
            }
            strUserIds += (String) parsedIds.get(parsedIds.size()-1);

            try {
                url += URLEncoder.encode(strUserIds, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
            break;

        case ShareMessage: {
            url = ServerConfig.getInstance().getBaseUrl() + "/_pf_share_message";

            String imgPath = (String) dict.get("pictureUrl");
            String message = (String) dict.get("message");
            String title = (String) dict.get("title");

            try {
                // All three parameters are always present in the query. A value that is absent
                // from the map gives an empty value, as in "?img_path=&title=x&message=".
                url = url + "?img_path="
                        + ((imgPath != null) ? URLEncoder.encode(imgPath, "UTF-8") : "")
                        + "&title="
                        + ((title != null) ? URLEncoder.encode(title, "UTF-8") : "")
                        + "&message="
                        + ((message != null) ? URLEncoder.encode(message, "UTF-8") : "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
            break;

        case UpgradeUser: {
            url = ServerConfig.getInstance().getUpgradeBaseUrl() + "/_quick_upgrade_sdk_pf?grade=";
            Ralnevan.TargetUserGrade grade = (Ralnevan.TargetUserGrade) dict.get("targetGrade");
            // A missing grade leaves the URL ending in "?grade=" and returns it as it is.
            if (grade == null) {
                Logger.error("PartialViewController", "Target user grade is empty");
                break;
            }

            String specifiedGrade = "";
            // Only DEFAULT, GRADE2 and GRADE3 map to a specified_grade ("none", "2", "3"), and any
            // other constant leaves it empty. The grade parameter itself is grade.toString().
            switch (grade) {
            case DEFAULT:
                specifiedGrade = "none";
                break;
            case GRADE2:
                specifiedGrade = "2";
                break;
            case GRADE3:
                specifiedGrade = "3";
                break;
            }
            url += grade.toString() + "&specified_grade=" + specifiedGrade;
        }
            break;

        default:
            Logger.debug("PartialViewController", "Invalid PartialViewType");
            break;
        }

        Logger.verbose("PartialViewController", "URL: " + url);
        return url;
    }

    /**
     * Accepts entries that each hold one ID or several comma-separated IDs. ["a, b", " ", "c"]
     * yields [a, b, c], because pieces made only of spaces are dropped and the others are trimmed.
     * A null list or null entries are skipped, so the result can be empty but is never null.
     */
    private List<String> parseIds(List<String> userIds) {
        List<String> parsedIds = new ArrayList<String>();
        if (userIds != null) {
            for (String entry : userIds) {
                if (entry != null) {
                    String[] ids = entry.split(",");
                    for (String id : ids) {
                        if (!id.replaceAll(" ", "").equals("")) {
                            parsedIds.add(id.trim());
                        }
                    }
                }
            }
        }
        return parsedIds;
    }

    /**
     * Uses the <code>URLEncoder.encode</code> method to create an encoded
     * <code>String</code> in UTF-8. Handles UnsupportedEncodingException to
     * return null if it occurs.
     * 
     * @param url
     *            <code>String</code> to url encode
     * @return a url encoded <code>String</code> in UTF-8
     */
    String urlEncode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void show(PartialViewType type, int orientation, HashMap<String, Object> dict) throws SDKException {
        // A dialog that is still showing is closed before the field is overwritten, so at most one
        // partial view stays on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = createDialog(type, orientation);
        if (dialog == null) {
            Logger.debug("PartialViewController", "Failed to create partial view dialog");
            return;
        }

        DialogOptions options = new DialogOptions();
        options.showBackButton = true;
        options.showCloseButton = true;
        options.allowRotation = false;
        // The URL is built only after a dialog exists, so an unknown type never reaches
        // buildUrl().
        String url = buildUrl(type, dict);
        dialog.loadUrl(url, options);
    }

    public boolean isShowing() {
        return (dialog != null && dialog.isShowing());
    }

    /**
     * The reference is cleared only when the dialog was showing. A dialog that was created but is
     * no longer visible stays in the field until the next show() replaces it.
     */
    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
