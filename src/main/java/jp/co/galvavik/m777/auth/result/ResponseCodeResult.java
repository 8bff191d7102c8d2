/*
 * Wrapper for a parsed ResponseCode; it starts at UNKNOWN_ERROR until a parser overwrites it.
 */
package jp.co.galvavik.m777.auth.result;

public final class ResponseCodeResult {
    public ResponseCode responseCode;

    public ResponseCodeResult() {
        responseCode = ResponseCode.UNKNOWN_ERROR;
    }
}
