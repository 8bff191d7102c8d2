/*
 * Receives a finished purchase's mobadollar value and an optional script for the shop page to run.
 */
package jp.co.galvavik.m777.shop;

public interface TransactionCallback {
    void onTransactionComplete(final long mobadollar, String script);
}
