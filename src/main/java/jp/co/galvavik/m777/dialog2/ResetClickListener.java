/*
 * Restarts the play counters from the current game total, refreshes the text and confirms with a
 * toast.
 */
package jp.co.galvavik.m777.dialog2;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
    ResetClickListener() {
    }

    @Override
    public final void onClick(View v) {
        DebugInfo.reset();
        // Forces the refresh, because the button is on page 1, outside the range refreshText would
        // otherwise update.
        DebugInfo.refreshText(true);
        DebugInfo.showToast(v.getContext(), "収支情報をリセットしました");
    }
}
