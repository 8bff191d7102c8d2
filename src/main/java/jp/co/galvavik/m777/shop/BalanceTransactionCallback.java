/*
 * Handles the end of a purchase. It hands the new mobadollar value back to the launching screen as
 * the activity result and shows it in the given text view. It then refreshes the coin balance and
 * runs any script the purchase returned inside the shop WebView.
 */
package jp.co.galvavik.m777.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;

import com.ralnevan.android.bank.Account;

final class BalanceTransactionCallback implements TransactionCallback {
    final ItemShopActivity activity;
    final TextView balanceText;

    BalanceTransactionCallback(ItemShopActivity activity, TextView balanceText) {
        this.activity = activity;
        this.balanceText = balanceText;
    }

    @Override
    public final void onTransactionComplete(long mobadollar, String script) {
        // mobadollarをゲーム画面に返す
        Intent intent = new Intent();
        intent.putExtra("mobadollar", mobadollar);
        // The new amount travels back in the mobadollar extra under the result code
        // RESULT_CANCELED.
        activity.setResult(Activity.RESULT_CANCELED, intent);
        
        // One main-looper handler serves both text updates, so the mobadollar text and the later
        // balance text are both set on the UI thread.
        final Handler handlerMobaDollar = new Handler(activity.getMainLooper());
        handlerMobaDollar.post(new MobadollarTextRunnable(this, mobadollar));

        // ポイントを取得する
        Account.getBalance(new BalanceCallback(this, handlerMobaDollar));
        if(null != script && !script.equals("")) {
            activity.webView.loadUrl("javascript:" + script + ";");
        }
    }
}
