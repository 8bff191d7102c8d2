/*
 * Writes a fetched coin balance into the shop screen's coin text view. It reaches the activity
 * through BalanceCallback and its BalanceTransactionCallback parent.
 */
package jp.co.galvavik.m777.shop;

import android.widget.TextView;

import jp.co.galvavik.m777.R;

/** MOBAコイン残高表示 */
final class BalanceTextRunnable implements Runnable {
    final BalanceCallback parent;
    final int balance;
    
    BalanceTextRunnable(BalanceCallback parent, int balance) {
        this.parent = parent;
        this.balance = balance;
    }

    @Override
    public final void run() {
        ((TextView)parent.parent.activity.findViewById(R.id.mobacoin_seg)).setText(""+balance);
    }
}
