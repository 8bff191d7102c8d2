/*
 * Marks the auto button icon as selected or not to match the game fragment's current auto mode,
 * and skips the update when no icon view is found.
 */
package jp.co.galvavik.m777;

import android.widget.ImageView;

final class AutoIconUpdateRunnable implements Runnable {
    final GameStateListener listener;

    AutoIconUpdateRunnable(final GameStateListener l) {
        this.listener = l;
    }

    @Override
    public void run() {
        ImageView icon =
                (ImageView) listener.fragment.getView().findViewById(R.id.m777_game_button_auto_icon);
        if (icon != null) {
            icon.setSelected(listener.fragment.autoMode.isAuto());
        }
    }
}
