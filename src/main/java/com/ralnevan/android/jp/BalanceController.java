/*
 * Keeps a process-wide registry of balance buttons and refreshes the visible ones on request.
 * createInstance must run before getInstance; until then getInstance logs an IllegalStateException
 * and returns null.
 */
package com.ralnevan.android.jp;

import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.utils.Logger;

import java.util.ArrayList;

public class BalanceController {
    private static BalanceController instance;

    private ArrayList<BalanceButton> buttons;

    private BalanceController() {
        buttons = new ArrayList<BalanceButton>();
    }

    /**
     * Each call replaces the shared instance, so buttons registered with a previous instance are
     * no longer updated.
     */
    public static BalanceController createInstance() {
        instance = new BalanceController();
        return instance;
    }

    public static BalanceController getInstance() {
        if (instance == null) {
            Logger.info("BalanceController",
                     "BalanceControlller's instance is not created yet.",
                     new IllegalStateException());
        }
        return instance;
    }

    public void addButton(BalanceButton button) {
        // Skips a button already listed, so repeated registration does not make it appear twice in
        // the update loop.
        if (!buttons.contains(button)) {
            buttons.add(button);
        }
    }

    public void removeButton(BalanceButton button) {
        buttons.remove(button);
    }

    public void updateButtons() {
        Logger.debug("BalanceController", "Updating balance buttons.");
        for (BalanceButton button : buttons) {
            // Only shown buttons are refreshed; hidden ones stay registered but are left
            // untouched.
            if (button.isShown()) {
                button.update();
            }
        }
    }
}
