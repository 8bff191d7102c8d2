/*
 * Reads only response_code from element 1 of the JSON array in the first response string, and maps
 * it through ResponseCode.fromStringCode.
 */
package jp.co.galvavik.m777.auth.result;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResponseCodeParser {
    public static ResponseCodeResult parseResponseCode(List<String> response) {
        try {
            JSONArray array = new JSONArray(response.get(0));
            JSONObject responseObject = array.getJSONObject(1);
            String responseCodeStr = responseObject.getString("response_code");
            ResponseCodeResult result = new ResponseCodeResult();
            result.responseCode = ResponseCode.fromStringCode(responseCodeStr);
            return result;
        } catch (Exception e) {
            return new ResponseCodeResult();
        }
    }
}
