/*
 * Opens the bank screen when the coin icon is tapped. It first clears the activity's finishOnPause
 * flag, which DebitCompleteListener sets back to true.
 */
package jp.co.galvavik.m777.shop;

import android.view.View;

import com.ralnevan.android.social.common.Service;

/** MOBAコインクリック */
final class BankClickListener implements View.OnClickListener {
    
    final ItemShopActivity activity;
    BankClickListener(ItemShopActivity activity) {
    	this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
    	activity.finishOnPause = false;
		Service.showBankUi(null);
    }
}
