/*
 * Holds an authorization outcome; the constructor's defaults stand for an unknown failure with no
 * credential.
 */
package jp.co.galvavik.m777.auth.response;

public final class AuthResult {
    public String temporaryCredential;
    public AuthErrorCode responseCode;

    public AuthResult() {
        temporaryCredential = "";
        responseCode = AuthErrorCode.UNKNOWN_ERROR;
    }
}
