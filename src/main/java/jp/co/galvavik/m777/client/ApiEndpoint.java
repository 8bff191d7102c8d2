/*
 * Maps each server API call to its nid string and HTTP method. Several constants share a nid, such
 * as COOKIE (POST) and SEATINFO (GET) on 0002, and five constants on 1002, so the constant, not
 * the nid, identifies the call.
 */
package jp.co.galvavik.m777.client;

/**
 * NidとHTTPメソッドのマッピング
 */
public enum ApiEndpoint {
	APPLI_CHECK("0000", HttpMethod.GET),
	COOKIE("0002", HttpMethod.POST),
	SEATINFO("0002", HttpMethod.GET),
	MOBADOLLAR("0003", HttpMethod.GET),
	AUTH("0004", HttpMethod.POST),
	DOMAIN("0005", HttpMethod.POST),
	MENU("0008", HttpMethod.GET),
	CASEINFO("1001", HttpMethod.GET),
	REGULAR("1002", HttpMethod.POST),
	REST("1002", HttpMethod.POST),
	GET_BONUS("1002", HttpMethod.POST),
	START_BONUS("1002", HttpMethod.POST),
	END_BONUS("1002", HttpMethod.POST),
	TUTORIAL("1003", HttpMethod.GET),
	RESUME("1005", HttpMethod.POST),
	SHUTDOWN("1009", HttpMethod.POST),
	CREATE_TRANSACTION("3007", HttpMethod.POST),
	CLOSE_TRANSACTION("3008", HttpMethod.POST),
	ADVERTISE("8000", HttpMethod.GET),
	BUY("9000", HttpMethod.POST),
	RESOURCE_LIST("9001", HttpMethod.GET),
	GET_ITEM("9002", HttpMethod.POST),
	USE_ITEM("9003", HttpMethod.POST),
	FINISH_ITEM("9004", HttpMethod.POST),
	USE_SKILL_ITEM("9005", HttpMethod.POST),
	APPLI_RESOURCE("9201", HttpMethod.GET),
	ERROR_REPORT("9999", HttpMethod.POST),
	RESOURCE("10002", HttpMethod.GET),

	DOWNLOAD_RESOURCE("", HttpMethod.GET);

	public final String mNid;
	public final HttpMethod mMethodType;

	private ApiEndpoint(final String nid, final HttpMethod httpMethod) {
		this.mNid = nid;
		this.mMethodType = httpMethod;
	}

	/**
	 * Appends the nid in parentheses, so APPLI_CHECK prints as APPLI_CHECK(0000), which helps tell
	 * apart constants that share a nid.
	 */
	@Override
	public final String toString() {
		return super.toString() + "(" + mNid + ")";
	}
}
