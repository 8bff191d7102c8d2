/*
 * A parsed transaction result whose defaults are an empty id and UNKNOWN_ERROR.
 */
package jp.co.galvavik.m777.net.transaction;

public final class TransactionResult {
    public String transactionId = "";
    public ResultCode resultCode = ResultCode.UNKNOWN_ERROR;
}
