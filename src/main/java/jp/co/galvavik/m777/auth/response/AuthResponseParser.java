/*
 * Turns the first string of a raw response into an AuthResult. It reads element 1 of a JSON array
 * as an object holding response_code and an optional temporary_credential.
 */
package jp.co.galvavik.m777.auth.response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AuthResponseParser {

	public static AuthResult parseAuthResponse(List<String> response) {
		try {
			JSONArray array = new JSONArray(response.get(0));
			JSONObject responseObject = array.getJSONObject(1);
			String temporaryCredential = responseObject.has("temporary_credential") ? responseObject.getString("temporary_credential") : "";
			String responseCodeStr = responseObject.getString("response_code");
			AuthResult result = new AuthResult();
			result.temporaryCredential = temporaryCredential;
			result.responseCode = AuthErrorCode.fromStringCode(responseCodeStr);
            return result;
		} catch (Exception e) {
			return new AuthResult();
		}
	}

}
