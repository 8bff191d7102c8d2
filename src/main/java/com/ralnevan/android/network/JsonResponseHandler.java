/*
 * Turns a raw HTTP response body into a handleResult callback carrying an Error, a JSON object, or
 * both. onSuccess parses the body with parseBody and routes objects by shape. Error-shaped objects
 * go to handleResult with an Error built from their fields, other objects go to handleObject and
 * arrays go to handleArray. Parse failures fall through to onFailure. The default handleObject and
 * handleArray report INVALID_DATA, so subclasses override them to accept data. Most paths end in
 * handleResult; a null object in handleErrorObject or a bare string or number body produces no
 * callback.
 */
package com.ralnevan.android.network;

import com.ralnevan.android.Error;
import com.ralnevan.android.network.queue.RequestStartListener;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.Logger;

import jp.obtarel.android.http.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class JsonResponseHandler extends ResponseHandler {

    public JsonResponseHandler() {
    }

    /**
     * The sender is kept only so onFinish can notify it if it implements RequestStartListener.
     */
    public JsonResponseHandler(Object sender) {
        super();
        this.target = sender;
    }

    private Object target;


    public abstract void handleResult(Error error, JSONObject response);

    /**
     * Maps a JSON-RPC style error code to an HTTP-like status: positive codes pass through
     * unchanged, -32603 becomes 500, any other negative code such as -32600 becomes 400, and 0
     * becomes 200.
     */
    private int toHttpStatus(int errorCode) {
        if (errorCode > 0)return errorCode;
        if (errorCode < 0) {
            if (errorCode == -32603)return 500;
            return 400;
        }
        return 200;
    }

    /**
     * Builds an Error from the reply's "error" object and reports it with a null response; a null
     * reply is only logged and produces no callback.
     */
    public void handleErrorObject(JSONObject response) {

        if (response == null) {
            Logger.debug("RalnevanJsonHttpResponseHandler", "response is null");
            return;
        }

        String reason = null;
        int errorCode = 0;
        // Without an "error" object the Error carries code 0 and a null reason.
        JSONObject error = response.optJSONObject("error");
        if (error != null) {
            errorCode = error.optInt("code");
            reason = error.optString("message");
            errorCode = toHttpStatus(errorCode);
        }
        handleResult(new Error(errorCode, reason), null);
    }

    /**
     * Decides whether a parsed object is an error reply from a "success" flag, an "error" flag or
     * a capitalised "Error" key, checked in that order.
     */
    private boolean isErrorResponse(JSONObject response) {
        try {
            if (response.has("success")) {
                return !response.getBoolean("success");
            }
            if (response.has("error")) {
                // getBoolean throws for a non-boolean value such as an error object or number, and
                // the catch below then reports "not an error".
                return response.getBoolean("error");
            }
            if (response.has("Error")) {
                return true;
            }
        } catch (JSONException exception) {
            return false;
        }
        return false;
    }

    @Override
    public void onFinish() {
        if (target instanceof RequestStartListener) {
            ((RequestStartListener) target).onStart();
        }
    }

    @Override
    public void onSuccess(String response) {
        Logger.debug("RalnevanJsonHttpResponseHandler", "onSuccess");
        Object json;
        try {
            // parseBody yields whatever the first JSON value is; bodies that are plain strings,
            // numbers or booleans match neither branch and are silently dropped.
            json = this.parseBody(response);
            if (json instanceof JSONObject) {
                JSONObject jsonObj = (JSONObject) json;
                if (this.isErrorResponse(jsonObj)) {
                    if (jsonObj.has("error")) {
                        int errorCode = jsonObj.getInt("error");
                        String reason = jsonObj.getString("error_msg");
                        handleResult(new Error(errorCode, reason), jsonObj);
                    } else if (jsonObj.has("Error")) {
                        JSONObject error = jsonObj.getJSONObject("Error");
                        int errorCode = Integer.parseInt(error.getString("Code"));
                        String reason = error.getString("Message");
                        handleResult(new Error(errorCode, reason), jsonObj);
                    } else {
                        // An error reply with neither key is reported with code 0 and the whole
                        // object's text as the reason.
                        handleResult(new Error(0, jsonObj.toString()), jsonObj);
                    }
                } else {
                    this.handleObject((JSONObject) json);
                }
            } else if (json instanceof JSONArray) {
                this.handleArray((JSONArray) json);
            }
        }
        catch (JSONException e) {
            Logger.error("RalnevanJsonHttpResponseHandler", "fail to parse the response to JSON Object from the server response: " + response);
            // Any JSON problem, including a missing "error_msg" or a non-numeric "Code", is routed
            // through onFailure with the raw body.
            onFailure(e, response);
        }

    }

    @Override
    public void onFailure(Throwable e, String responseBody) {
        Logger.warn("RalnevanJsonHttpResponseHandler", "onFailure called with responseBody: " + responseBody,e);
        JSONObject json;
        Error error = null;
        // A present body always yields SERVER_ERROR; only a null body, meaning no response was
        // received, yields NETWORK_UNAVAILABLE.
        if (responseBody != null) {
            try
            {
                Object jsonObj = this.parseBody(responseBody);
                if (jsonObj instanceof JSONObject) {
                    json = (JSONObject) jsonObj;
                    error = new Error(ErrorMap.SERVER_ERROR);
                }
                else
                {
                    // Non-object bodies such as arrays are replaced by an empty object so
                    // handleResult never receives null here.
                    json = new JSONObject();
                    error = new Error(ErrorMap.SERVER_ERROR);
                }

            } catch (JSONException exception) {
                Logger.error("RalnevanJsonHttpResponseHandler", "fail to parse the response to JSON Object from the server response: " + responseBody);
                json = new JSONObject();
                error = new Error(ErrorMap.SERVER_ERROR, exception);
            }
        } else {
            json = new JSONObject();
            error = new Error(ErrorMap.NETWORK_UNAVAILABLE, e);
        }
        handleResult(error, json);
    }
    /**
     * The default treats a top-level array as invalid data but still passes it along, wrapped
     * under the "array" key.
     */
    public void handleArray(JSONArray jsonArray) {
        Error error;
        Logger.error("RalnevanJsonHttpResponseHandler", "onSuccess - got unexpected array.");
        try {
            error = new Error(ErrorMap.INVALID_DATA, new RuntimeException("Unexpectedly received an object response"));
            this.handleResult(error, new JSONObject().put("array", jsonArray));
        } catch (JSONException exception) {
            error = new Error(ErrorMap.INVALID_DATA, new RuntimeException("Unexpectedly received an object response"));
            this.handleResult(error, new JSONObject());
        }
    }

    /**
     * The default rejects every object as INVALID_DATA; subclasses override this to accept a
     * successful reply.
     */
    public void handleObject(JSONObject jsonObject) {
        Logger.error("RalnevanJsonHttpResponseHandler", "onSuccess - got unexpected object.");
        this.handleResult(new Error(ErrorMap.INVALID_DATA, new RuntimeException("Unexpectedly received an object response")), jsonObject);
    }

    /**
     * JSONTokener.nextValue reads only the first JSON value, so trailing text after it is ignored.
     */
    protected Object parseBody(String responseBody) throws JSONException {
        return new JSONTokener(responseBody).nextValue();
    }
}
