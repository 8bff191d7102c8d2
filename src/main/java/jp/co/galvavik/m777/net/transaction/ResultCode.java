/*
 * Maps the transaction API's string response codes to enum values, each paired with a short code
 * for display.
 */
package jp.co.galvavik.m777.net.transaction;

public enum ResultCode {

    OK("00_OK", "00"),
    INVALID_QUANTITY("01_invalid_quantity", "3701"),
    UNKNOWN_ITEM_DATA("02_unknown_item_data", "3702"),
    EXPIRE_ACCESS_TOKEN("03_expire_access_token", "3703"),
    UNKNOWN_ERROR("", "99");

    public String stringCode;
    public String displayCode;

    ResultCode(String string, String display) {
        stringCode = string;
        displayCode = display;
    }

    /**
     * Returns the first entry whose stringCode equals code; null or unmatched codes give
     * UNKNOWN_ERROR.
     */
    public static ResultCode fromStringCode(String code) {
        for (ResultCode e : ResultCode.values()) {
            if (e.stringCode.equals(code)) {
                return e;
            }
        }
        return UNKNOWN_ERROR;
    }

}
