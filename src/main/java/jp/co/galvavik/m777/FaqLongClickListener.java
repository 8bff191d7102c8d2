/*
 * Swallows long clicks: returning true marks each one as handled, so the view's default long-press
 * behavior never runs.
 */
package jp.co.galvavik.m777;

import android.view.View;

final class FaqLongClickListener implements View.OnLongClickListener {
    final FaqActivity activity;

    FaqLongClickListener(FaqActivity f) {
        activity = f;
    }

    public final boolean onLongClick(View v) {
        return true;
    }
}
