/*
 * Static entry point that forwards balance-button, portal, profile, bank and community requests to
 * JPService, and declares the callback interfaces those calls take. Only openPlayerInviter changes
 * thread: it posts to the UI thread of the activity held by ActivityStorage, where the
 * package-private dispatchPlayerInviter then runs.
 */
package com.ralnevan.android.social.common;

import android.graphics.Rect;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.jp.social.JPService;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.utils.Logger;

import java.util.List;

public final class Service {

    static void dispatchPlayerInviter(String title, String message, final OnPlayerInviterComplete
        callback) {
        JPService.showPlayerInviter(title, message, callback);
    }

    /**
     * Both overloads pass the size straight through; the Rect form lets a caller give bounds
     * instead of a separate width and height.
     */
    public static BalanceButton getBalanceButton(int width, int height) {
        return JPService.getBalanceButton(width, height);
    }

    public static BalanceButton getBalanceButton(Rect size) {
        return JPService.getBalanceButton(size);
    }

    public static void launchPortalApp(OnDialogComplete callback) {
        JPService.launchPortalApp(callback);
    }

    public static void openPlayerInviter(final String title, final String message, final
    OnPlayerInviterComplete callback) {
        Logger.debug("Service", "openPlayerInviter: " + title + ", " + message + ")");
        // The inviter has to be opened on the UI thread of the current activity
        ActivityStorage.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                dispatchPlayerInviter(title, message, callback);
            }
        });
    }

    public static void openUserProfile(String sn, OnDialogComplete callback) {
        JPService.openUserProfile(sn, callback);
    }

    public static void showBankUi(OnDialogComplete callback) {
        JPService.checkOrphanedReceipts(callback);
    }

    /**
     * Makes the same JPService call as launchPortalApp, so both open the portal with the given
     * callback.
     */
    public static void showCommunityUI(OnDialogComplete callback) {
        JPService.launchPortalApp(callback);
    }

    /**
     * The caller supplies this to openPlayerInviter, which hands it on to
     * JPService.showPlayerInviter.
     */
    public interface OnPlayerInviterComplete {

        public abstract void onDismiss();

        public abstract void onInviteSent(List<String> list);
    }

    public interface OnDialogComplete {

        public abstract void onDismiss();
    }
}
