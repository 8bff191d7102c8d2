package com.ralnevan.android.social.kr;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnevan.android.Platform;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.activity.RalnevanDashboardActivity;
import com.ralnevan.android.jp.CommunityButtonController;
import com.ralnevan.android.jp.widget.CommunityButton;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.ui.PartialViewController;
import com.ralnevan.android.ui.PartialViewController.PartialViewType;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Service interface for Ralnevan platform.
 */
public final class Service {
  /**
   * Position of the community button on screen.
   */
  public enum Gravity {
    /**
     * Aligns to top left of the screen.
     */
    TOP_LEFT,

    /**
     * Aligns to top right of the screen.
     */
    TOP_RIGHT,

    /**
     * Aligns to bottom left of the screen.
     */
    BOTTOM_LEFT,

    /**
     * Aligns to bottom right of the screen.
     */
    BOTTOM_RIGHT
  }

  /**
   * Type of document can be opened with {@link #openDocument(DocumentType,OnDialogComplete)}.
   */
  public enum DocumentType {
    /**
     * Type for the agreement page.
     */
    AGREEMENT,
    /**
     * Type for the inquiry page.
     */
    CONTACT,
    /**
     * Type for "SMS verification".
     */
    SMS_VERIFICATION
  }

  /**
   * Callback for a dismissed page.
   */
  public interface OnDismissListener {
    /**
     * When the page is dismissed.
     */
    public void onDismiss();
  }

  /**
   * Callback for UI forms request.
   */
  public interface OnDialogComplete extends OnDismissListener {
    /**
     * When the request finished.
     */
    @Override
    public void onDismiss();
  }

  /**
   * Callback for UI forms with list returns.
   */
  public interface OnFriendRequestComplete
      extends com.ralnevan.android.social.jp.Service.ListDismissListener {
    /**
     * When user dismissed the dashboard.
     *
     * @param userIds is ArrayList of the string IDs of users.
     */
    @Override
    public void onDismiss(ArrayList<String> userIds);
  }

  /**
   * Callback for share message request.
   */
  public interface OnShareMessageComplete
      extends com.ralnevan.android.social.jp.Service.DismissListener {
    /**
     * When user dismissed the dashboard.
     */
    @Override
    public void onDismiss();
  }

  /**
   * Opens a page in dashboard.
   *
   * @param urlString path of the page.
   * @param isAbsoluteUrl true to append urlString directly to the server base URL, false to open
   *        it through the page redirect for this app.
   * @param callback Callback to be called when user dismisses the page.
   */
  public static void openPage(final String urlString, boolean isAbsoluteUrl,
      final OnDismissListener callback) {
    try {
      // A fresh id per call ties the dismissal broadcast to this page, so broadcasts for other
      // open pages don't fire this callback.
      final String responseId = UUID.randomUUID().toString();
      BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
          String com_intent_responseId = intent.getStringExtra("response_id");
          // The callback is optional; with null the page still opens and the broadcast is ignored.
          if (responseId.equals(com_intent_responseId) && callback != null) {
            callback.onDismiss();
          }
        }
      };

      Intent intent = new Intent();
      String appId = Platform.getInstance().getAppId();
      // Absolute paths are concatenated to the base URL without a separator, so they need a
      // leading "/". Relative paths go through the redirect with the path URL-encoded:
      // "/thisgame/agreement" becomes "%2Fthisgame%2Fagreement". appId is appended without
      // encoding.
      String url = isAbsoluteUrl
          ? ServerConfig.getInstance().getBaseUrl() + urlString
          : ServerConfig.getInstance().getBaseUrl() + "/_sdk_page_redirect?path="
              + URLEncoder.encode(urlString, "UTF-8") + "&app_id="
              + appId;

      RalnevanDashboardActivity.launchDashboard(responseId, url, null, mReceiver);
    } catch (SDKException e) {
      e.printStackTrace();
      if (callback != null) {
        callback.onDismiss();
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      if (callback != null) {
        callback.onDismiss();
      }
    }
  }

  /**
   * Hides community button on screen.
   */
  public static void hideCommunityButton() {
    CommunityButtonController.getInstance().hide();
  }

  /**
   * Opens a legal document in the dashboard
   *
   * @param docType the document type {@link DocumentType}
   * @param callback When the request finished or dismissed.
   */
  public static void openDocument(DocumentType docType, OnDialogComplete callback) {

    // An unmapped type logs a warning and returns without ever calling the callback.
    String path = null;
    switch (docType) {
      case AGREEMENT:
        path = "/thisgame/agreement";
        break;
      case CONTACT:
        path = "/thisgame/inquiry";
        break;
      case SMS_VERIFICATION:
        path = "/thisgame/user_verification";
        break;
      default:
        Logger.warn("KR::Service", "unknown documemnt type:" + docType);
        return;
    }

    openDocument(path, callback);
  }

  /**
   * Opens a legal document in the dashboard
   *
   * @param docPath the path to the document
   * @param callback When the request finished or dismissed.
   */
  public static void openDocument(String docPath, OnDialogComplete callback) {
    // Document paths are always opened through the redirect, never as absolute URLs.
    openPage(docPath, false, callback);
  }

  /**
   * Opens a send friend request form in the dashboard.
   *
   * @param userIds ArrayList of string IDs of users to which friend requests will be sent.
   * @param callback When the request finished or dismissed.
   */
  public static void openFriendRequestSender(ArrayList<String> userIds,
      OnFriendRequestComplete callback) {
    // The callback is registered before showing the view; requestId is how the view's result finds
    // it again.
    int requestId = CallbackRegistry.getInstance().push(callback);
    PartialViewController controller = PartialViewController.getInstance();
    HashMap<String, Object> options = new HashMap<String, Object>();
    options.put("userIds", userIds);
    try {
      controller.show(PartialViewType.FriendRequestSender, requestId, options);
    } catch (SDKException e) {
      e.printStackTrace();
      if (callback != null) {
        // If the view can't be shown, the callback receives an empty list rather than null.
        callback.onDismiss(new ArrayList<String>());
      }
    }
  }

  /**
   * Opens a share message form in the dashboard.
   *
   * @param message the default message used in the dashboard.
   * @param title Title for the notification (toast) when the message share is completed.
   * @param pictureUrl the default picture url.
   * @param callback When the request finished or dismissed.
   */
  public static void shareMessage(String message, String title, String pictureUrl,
      OnShareMessageComplete callback) {
    // As for friend requests, registration comes first so the view can reach the callback by
    // requestId.
    int requestId = CallbackRegistry.getInstance().push(callback);
    PartialViewController controller = PartialViewController.getInstance();
    HashMap<String, Object> options = new HashMap<String, Object>();
    options.put("message", message);
    options.put("title", title);
    options.put("pictureUrl", pictureUrl);
    try {
      controller.show(PartialViewType.ShareMessage, requestId, options);
    } catch (SDKException e) {
      e.printStackTrace();
      if (callback != null) {
        callback.onDismiss();
      }
    }
  }

  /**
   * Show community button on screen.
   *
   * @param activity the activity to show the button on
   * @param gravity position of the button
   * @param name name passed to the button
   */
  public static void showCommunityButton(Activity activity, Gravity gravity, String name) {
    CommunityButton.Gravity g;
    // Each value maps to the CommunityButton gravity of the same name; TOP_LEFT is also the
    // fallback.
    switch (gravity) {
      case BOTTOM_LEFT:
        g = CommunityButton.Gravity.BOTTOM_LEFT;
        break;
      case BOTTOM_RIGHT:
        g = CommunityButton.Gravity.BOTTOM_RIGHT;
        break;
      case TOP_RIGHT:
        g = CommunityButton.Gravity.TOP_RIGHT;
        break;
      case TOP_LEFT:
      default:
        g = CommunityButton.Gravity.TOP_LEFT;
        break;
    }
    CommunityButtonController.getInstance().show(activity, g, name);
  }
}
