/*
 * Two-state result code for a server reply. fromStringCode returns OK only on an exact,
 * case-sensitive match of its string code, and UNKNOWN_ERROR for every other input, including
 * null.
 */
package jp.co.galvavik.m777.auth.result;

public enum ResponseCode {
    OK("00_OK", "00"),
    UNKNOWN_ERROR("", "99");

    public String stringCode;
    public String displayCode;

    ResponseCode(String stringCode, String displayCode) {
        this.stringCode = stringCode;
        this.displayCode = displayCode;
    }

    public static ResponseCode fromStringCode(String stringCode) {
        for (ResponseCode code : ResponseCode.values()) {
            if (code.stringCode.equals(stringCode))
                return code;
        }
        return UNKNOWN_ERROR;
    }
}
