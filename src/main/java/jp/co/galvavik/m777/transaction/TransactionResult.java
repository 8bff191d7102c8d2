/*
 * Holds a time value and a close-transaction status, both fixed when the object is constructed.
 */
package jp.co.galvavik.m777.transaction;

public final class TransactionResult {
    public final long time;
    public final CloseTransactionCode status;

    public TransactionResult(long time, CloseTransactionCode status) {
        this.time = time;
        this.status = status;
    }
}
