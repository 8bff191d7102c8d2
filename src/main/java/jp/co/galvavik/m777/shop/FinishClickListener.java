/*
 * Ends the shop activity when the back button layout is clicked.
 */
package jp.co.galvavik.m777.shop;

import android.view.View;

/**
 *
 * 戻るボタンを押された時に終了する
 *
 */

final class FinishClickListener implements View.OnClickListener {
    final ItemShopActivity activity;

    FinishClickListener(ItemShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
