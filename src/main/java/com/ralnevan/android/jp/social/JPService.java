/*
 * Static entry points that send social and purchase UI requests to platform dialogs, a partial
 * view or a dashboard activity, and report the end through a Service.OnDialogComplete callback.
 * Both getBalanceButton overloads choose a button type from the server-configured region and
 * return null when there is none. The dialog and page methods catch SDKException and call
 * onDismiss on a non-null callback, so callers still get a completion when the request fails.
 * checkOrphanedReceipts asks the billing controller for a pending receipt and, based on the
 * listener outcome, goes through openPage or openCoinPage, both of which end in openDashboard.
 */
package com.ralnevan.android.jp.social;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.GoogleInAppBillingV3Controller;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Platform;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.activity.RalnevanDashboardActivity;
import com.ralnevan.android.jp.widget.JPBalanceButton;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.ui.PartialViewController;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.Logger;

import java.util.HashMap;
import java.util.UUID;

public final class JPService {

    /**
     * Returns null if the region lookup throws or the region is not JP; otherwise returns a
     * JPBalanceButton built on the current activity and initialized with the previous credit and
     * cut values.
     */
    public static BalanceButton getBalanceButton(int previousCredit, int previousCut) {
        BalanceButton balanceButton = null;
        Ralnevan.Region platformRegion;
        try {
            platformRegion = ServerConfig.getInstance().getRegion();
        } catch (SDKException e) {
            Logger.warn("JPService", "getBalanceButton error:", e);
            return null;
        }
        Activity activity = ActivityStorage.getInstance().getCurrentActivity();
        switch (platformRegion) {
            case JP:
                balanceButton = new JPBalanceButton(activity);
                break;
            default:
                break;
        }
        // Regions without a balance button yield null.
        if (balanceButton != null)
            balanceButton.initialize(previousCredit, previousCut);
        return balanceButton;
    }

    public static BalanceButton getBalanceButton(Rect rect) {
        BalanceButton balanceButton = null;
        Ralnevan.Region platformRegion;
        try {
            // A null rect is replaced with an empty Rect, so initialize never receives null.
            if (rect == null) {
                rect = new Rect();
            }
            platformRegion = ServerConfig.getInstance().getRegion();
        } catch (SDKException e) {
            Logger.warn("JPService", "getBalanceButton error:", e);
            return null;
        }
        Activity activity = ActivityStorage.getInstance().getCurrentActivity();
        switch (platformRegion) {
            case JP:
                balanceButton = new JPBalanceButton(activity);
                break;
            default:
                break;
        }
        // Regions without a balance button yield null.
        if (balanceButton != null)
            balanceButton.initialize(rect);
        return balanceButton;
    }

    public static void openUserProfile(String userId, final Service.OnDialogComplete complete) {
        try {
            // A null userId is passed on as an empty key rather than as null.
            if (userId == null) {
                userId = "";
            }
            Platform.getInstance().showDialogWithKey(userId, complete);
        } catch (SDKException e) {
            Logger.warn("JPService", "openUserPrafile() failure.", e);
            // Calling onDismiss on failure means a caller waiting for completion is still
            // released.
            if (complete != null) {
                complete.onDismiss();
            }
        }
    }

    public static void launchPortalApp(final Service.OnDialogComplete complete) {
        try {
            Platform.getInstance().showDialog(complete);
        } catch (SDKException e) {
            Logger.warn("JPService", "launchPortalApp() failure.", e);
            if (complete != null) {
                complete.onDismiss();
            }
        }
    }

    public static void checkOrphanedReceipts(final Service.OnDialogComplete complete) {
    	// The receipt check runs only when both billing flags are true; otherwise the flow goes
    	// straight to the coin page.
    	if (GoogleInAppBillingV3Controller.isGoogleMarket() && GoogleInAppBillingV3Controller.isConsumeEnabled()) {
    		GoogleInAppBillingV3Controller.getInstance().checkOrphanedReceipt(new GoogleInAppBillingV3Controller.PurchaseListener() {
				@Override
				public void onSuccess(int status, String extraMsg) {
					Logger.debug("JPService", "Orphened item was found, and consumed successfully.");
					openPage(GoogleInAppBillingV3Controller.getDoneUrl(), complete);
				}

				@Override
				public void onError(int code, String message) {
					// Code -4 leads to the coin page; any other error code opens the
					// processed-error page instead.
					if (code == -4) {
						Logger.debug("JPService", "Orphened item was not found.");
						openCoinPage(complete);
					} else {
						Logger.debug("JPService", "Orphened item was found, and consumed successfully.");
						openPage(GoogleInAppBillingV3Controller.getProcessedErrorUrl(), complete);
					}
				}

				// A cancel takes no action, so complete is not invoked on this path.
				@Override
				public void onCanceled(int code, String message) {}

				@Override
				public void onOtherResult(int code, String message) {
	    			Logger.debug("JPService", "checkOrphanedReceipt() got error:" + code + ":" + message);
    				// Code -1012 only dismisses and opens no page; every other code opens the
    				// failed-error page.
    				if (code == -1012) {
                        if (complete != null) {
                            complete.onDismiss();
                        }
    				} else {
    					openPage(GoogleInAppBillingV3Controller.getFailedErrorUrl(), complete);
    				}
				}
    		});
    	} else {
    		openCoinPage(complete);
    	}
    }

    /**
     * subURL is appended as-is to the server URL, so it must carry its own leading path separator.
     */
    static void openPage(String subURL, final Service.OnDialogComplete complete) {
        try {
            openDashboard(ServerConfig.getInstance().getServerUrl() + subURL, complete);
        } catch (SDKException e) {
            e.printStackTrace();
            if (complete != null) {
                complete.onDismiss();
            }
        }
    }

    static void openCoinPage(final Service.OnDialogComplete complete) {
        try {
            // Example: on Google market with app id 42, this builds
            // <serverUrl>/_vc_iab_t?app_id=42&location=500.
            String url = Platform.isGoogleMarket() ? "/_vc_iab_t" : "/_coin_t";
            url = ServerConfig.getInstance().getServerUrl() + url + "?";
            url += "app_id=" + Platform.getInstance().getAppId();
            url += "&location=500";
            openDashboard(url, complete);
        } catch (SDKException e) {
            e.printStackTrace();
            if (complete != null) {
                complete.onDismiss();
            }
        }
    }

    public static void showPlayerInviter(String message, String pictureUrl, final Service.OnPlayerInviterComplete complete) {
        if (message == null) {
            message = "";
        }
        if (pictureUrl == null) {
            pictureUrl = "";
        }
        // The callback is stored in CallbackRegistry, and the partial view receives only the
        // returned id, not the callback object.
        int callbackId = CallbackRegistry.getInstance().push(complete);
        PartialViewController pve = PartialViewController.getInstance();
        HashMap<String, Object> metadata = new HashMap<String, Object>();
        metadata.put("defaultMessage", message);
        metadata.put("invitationPictureUrl", pictureUrl);
        try {
            pve.show(PartialViewController.PartialViewType.PlayerInviter, callbackId, metadata);
        } catch (SDKException e) {
            e.printStackTrace();
            if (complete != null) {
                complete.onDismiss();
            }
        }
    }

    private static void openDashboard(String requestURL, final Service.OnDialogComplete complete) {
        // Each launch gets a fresh random id; the receiver ignores broadcasts whose response_id
        // differs or is missing, so only the dashboard opened here triggers onDismiss.
        final String requestId = UUID.randomUUID().toString();
        RalnevanDashboardActivity.launchDashboard(requestId, requestURL, null, new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                String responseId = intent.getStringExtra("response_id");
                if (requestId.equals(responseId) && complete != null) {
                    complete.onDismiss();
                }
            }
        });
    }

}
