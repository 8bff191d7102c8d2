/*
 * Shows a purchase's returned mobadollar value in the text view held by
 * BalanceTransactionCallback, on the main looper.
 */
package jp.co.galvavik.m777.shop;

/** MOBAコイン表示 */
final class MobadollarTextRunnable implements Runnable {
    
    final BalanceTransactionCallback parent; 
    final long balance;
    
    MobadollarTextRunnable(BalanceTransactionCallback parent, long balance) {
        this.parent = parent;
        this.balance = balance;
    }
    
    @Override
    public final void run() {
        parent.balanceText.setText(""+balance);
    }
}
