/*
 * Maps the string code of a close-transaction reply to an enum constant carrying a display code.
 * fromStringCode scans the constants in declaration order and returns UNKNOWN_ERROR when nothing
 * matches exactly, including for null.
 */
package jp.co.galvavik.m777.transaction;

public enum CloseTransactionCode {
	OK("00_OK", "00"),
	INVALID_TRANSACTION_ID("01_invalid_transaction_id", "3801"),
	RACE_CONDITION("02_race_condition", "3802"),
	RALNEVAN_SERVER_ERROR("03_ralnevan_server_error", "3803"),
	M7_SERVER_ERROR("04_server_error", "3804"),
	REQUIRE_CANCEL("05_require_cancel", "3805"),
	EXPIRE_ACCESS_TOKEN("06_expire_access_token", "3806"),
	UNKNOWN_ERROR("", "99");

	public String stringCode;
	public String displayCode;

	CloseTransactionCode(String stringCode, String displayCode) {
		this.stringCode = stringCode;
		this.displayCode = displayCode;
	}

	public static CloseTransactionCode fromStringCode(String stringCode) {
		for (CloseTransactionCode code : CloseTransactionCode.values()) {
			if (code.stringCode.equals(stringCode)) {
				return code;
			}
		}
		return UNKNOWN_ERROR;
	}
}
