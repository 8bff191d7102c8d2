/*
 * Sends text to the "profanity.check" JSON-RPC method and reports back one boolean, read from the
 * reply's "valid" field. checkProfanity builds the request, and CheckProfanityHandler turns server
 * errors, connection failures and parsed replies into onError or onSuccess calls on the caller's
 * callback.
 */
package com.ralnevan.android.jp.social;

import com.ralnevan.android.Error;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.JsonResponseHandler;
import com.ralnevan.android.network.OAuthHttpClient;
import com.ralnevan.android.social.common.Profanity;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfanityApi {

    // Static Methods
    public static void checkProfanity(String text, Profanity.OnCheckProfanityComplete callback) {
        try {
            // Null text is sent as an empty string, so the request always carries a "text" value.
            if (text == null) {
                text = "";
            }

            OAuthHttpClient client = NetworkUtils.createApiClient();
            JSONObject params = new JSONObject();
            params.put("text", text);
            client.callJsonRpc("profanity.check", params, new CheckProfanityHandler(callback));
        } catch (JSONException e) {
            Error er = new Error(ErrorMap.BAD_REQUEST, e);
            callback.onError(er);
        } catch (SDKException e) {
            Error er = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
            callback.onError(er);
        }
    }

    // Protected Inner Classes for Network Handling
    protected static class CheckProfanityHandler extends JsonResponseHandler {

        protected Profanity.OnCheckProfanityComplete callback;

        CheckProfanityHandler(Profanity.OnCheckProfanityComplete profanityHandler) {
            super(profanityHandler);
            this.callback = profanityHandler;
        }

        @Override
        public void handleResult(Error error, JSONObject response) {
            // Errors reported by the server are logged and forwarded unchanged.
            Logger.error("RalnevanJsonHttpResponseHandler", "checkProfanity - request failure" + error.getCode() + " - " + error.getDescription());
            callback.onError(error);
        }

        @Override
        public void onFailure(Throwable caught, String errorMessage) {
            // errorMessage is not used; the Throwable is wrapped as NETWORK_UNAVAILABLE.
            Logger.error("RalnevanJsonHttpResponseHandler", "checkProfanity - request failure" + " due to not connecting to the server: " + caught.getMessage());
            Error er = new Error(ErrorMap.NETWORK_UNAVAILABLE, caught);
            callback.onError(er);
        }

        @Override
        public void handleObject(JSONObject response) {

            Logger.debug("RalnevanJsonHttpResponseHandler", "checkProfanity response from server:" + response);

            boolean isValid = false;
            try {
                // getBoolean accepts a JSON boolean or the string "true" or "false". A missing key
                // or any other value throws, and after the raw reply is logged this is reported as
                // SERVER_UNEXPECTED_RESPONSE.
                isValid = response.getBoolean("valid");
                callback.onSuccess(isValid);
            } catch (JSONException e) {
                Logger.error("JPProfanity", "checkProfanity - response from server had invalid data: " + response, e);

                Error er = new Error(ErrorMap.SERVER_UNEXPECTED_RESPONSE, e);
                callback.onError(er);
            }
        }
    }
}
