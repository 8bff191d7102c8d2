/*
 * Receives the coin balance after a completed purchase and posts a BalanceTextRunnable to the
 * given handler. BalanceTransactionCallback builds that handler on the main looper, so the text
 * view is updated on the UI thread.
 */
package jp.co.galvavik.m777.shop;

import android.os.Handler;

import com.ralnevan.android.bank.Account;

/** MOBAコイン残高取得 */
final class BalanceCallback implements Account.OnGetBalanceComplete {
    final BalanceTransactionCallback parent;
    final Handler handlerMobaDollar;

    /** コンストラクタ */
    BalanceCallback(BalanceTransactionCallback parent, Handler handlerMobaDollar) {
        this.parent = parent;
        this.handlerMobaDollar = handlerMobaDollar;
    }

    /** MOBAコイン残高取得：エラー */
    @Override
    public final void onError(com.ralnevan.android.Error error) {
    }

    /** MOBAコイン残高取得：完了 */
    @Override
    public final void onSuccess(int balance) {
        handlerMobaDollar.post(new BalanceTextRunnable(this, balance));
    }
}
