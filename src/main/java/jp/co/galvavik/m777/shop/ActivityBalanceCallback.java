/*
 * Shows the bank coin balance in the shop screen's coin text view when the balance request
 * succeeds; a failed request leaves the view as it was.
 */
package jp.co.galvavik.m777.shop;

import android.widget.TextView;

import com.ralnevan.android.bank.Account;

import jp.co.galvavik.m777.R;

/**
 * 購入画面クラスのアクティビティ内残高表示用コンテナクラス
 *
 */
final class ActivityBalanceCallback implements Account.OnGetBalanceComplete {
	final ItemShopActivity activity;
	ActivityBalanceCallback(ItemShopActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onError(com.ralnevan.android.Error error) {
	}
	@Override
	public final void onSuccess(int balance) {
		((TextView)activity.findViewById(R.id.mobacoin_seg)).setText(String.valueOf(balance));
	}
}
