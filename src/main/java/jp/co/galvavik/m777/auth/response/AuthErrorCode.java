/*
 * Maps the authorization response code string from the server to an enum constant that also
 * carries a shorter display code. fromStringCode scans the constants in declaration order and
 * falls back to UNKNOWN_ERROR.
 */
package jp.co.galvavik.m777.auth.response;

public enum AuthErrorCode {
    OK("00_OK", "00"),
    INVALID_KEY("01_invalid_key", "0401"),
    REQUIRE_AUTHORIZED_KEY("02_require_authorized_key", "0402"),
    INVALID_APPLI_ID("03_invalid_appli_id", "0403"),
    INVALID_USER("04_invalid_user", "0404"),
    UNKNOWN_ERROR("", "99");

    public String stringCode;
    public String displayCode;

    AuthErrorCode(String stringCode, String displayCode) {
        this.stringCode = stringCode;
        this.displayCode = displayCode;
    }

    /**
     * Matching is exact and case-sensitive, so a null or unrecognised string yields UNKNOWN_ERROR.
     */
    public static AuthErrorCode fromStringCode(String stringCode) {
        for (AuthErrorCode code : AuthErrorCode.values()) {
            if (code.stringCode.equals(stringCode))
                return code;
        }
        return UNKNOWN_ERROR;
    }
}
