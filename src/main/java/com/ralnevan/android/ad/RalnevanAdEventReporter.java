/*
 * Sends a custom event to the server as a JSON-RPC call and reports the outcome to a
 * caller-supplied listener. sendCustomEvent checks the event id, builds the arguments with the
 * device UUID, and passes a response handler to the API client. The handler turns error results
 * and connection failures into onError, and a parsed response into onSuccess. Exceptions raised
 * while the call is prepared or issued also go to the listener's onError instead of being thrown.
 */
package com.ralnevan.android.ad;

import android.text.TextUtils;

import com.ralnevan.android.Error;
import com.ralnevan.android.Platform;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.JsonResponseHandler;
import com.ralnevan.android.network.OAuthHttpClient;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class RalnevanAdEventReporter {
    /**
     * This interface is for catching the result of the sendCustomEvent(String eventId, OnSendCustomEventComplete listener)
     */
    public interface OnSendCustomEventComplete {
        /**
         * Called when sendCustomEvent succeeds.
         */
        public void onSuccess();

        /**
         * Called when sendCustomEvent fails.
         *
         * @param error The reason for the failure.
         */
        public void onError(Error error);
    }

    /**
     * The Response Handler called whenever the HTTP request with sendCustomEvent
     * returns a success/failure result.
     */
    private static class CustomEventResponseHandler extends JsonResponseHandler {
        protected OnSendCustomEventComplete listener;

        CustomEventResponseHandler(OnSendCustomEventComplete listener) {
            super(listener);
            this.listener = listener;
        }

        @Override
        public void handleResult(Error error, JSONObject json) {
            // Every call to handleResult counts as a failure: the error is logged and passed
            // unchanged to the listener, and json is never read.
            Logger.error("RalnevanJsonHttpResponseHandler", "sendCustomEvent - request failure" + error.getCode() + " - " + error.getDescription());
            this.listener.onError(error);
            return;
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // Transport failures are wrapped as NETWORK_UNAVAILABLE, with the throwable as cause,
            // so the listener gets an Error rather than a raw exception.
            Logger.error("RalnevanJsonHttpResponseHandler", "sendCustomEvent - request failure due to not connecting to the server: " + error.getMessage());
            this.listener.onError(new Error(ErrorMap.NETWORK_UNAVAILABLE, error));
        }

        @Override
        public void handleObject(JSONObject object) {
            // Any response object counts as success; its content is only logged, never checked.
            Logger.debug("RalnevanJsonHttpResponseHandler", "sendCustomEvent - response from server:" + object);
            this.listener.onSuccess();
        }
    }

    public static void sendCustomEvent(String eventId, final OnSendCustomEventComplete onSendCustomEventComplete) {
        // A null or empty event id throws at once, so the listener gets no callback in that case.
        if (TextUtils.isEmpty(eventId)) {
            throw new IllegalArgumentException("eventId has no content.");
        }
        String deviceId = Platform.getInstance().getUuid();
        try
        {
            OAuthHttpClient apiClient = NetworkUtils.createApiClient();
            JSONObject argument = new JSONObject();
            argument.put("appId", "@app");
            argument.put("duid", deviceId);
            argument.put("eventId", eventId);
            apiClient.callJsonRpc("app.fireCustomEvent", argument, new CustomEventResponseHandler(onSendCustomEventComplete));
            return;
        } catch (JSONException jsonException) {
            // JSON build failures map to BAD_REQUEST, and SDKException maps to
            // RALNEVAN_NOT_INITIALIZED; both are delivered before sendCustomEvent returns.
            onSendCustomEventComplete.onError(new Error(ErrorMap.BAD_REQUEST, jsonException));
            return;
        } catch (SDKException sdkException) {
            onSendCustomEventComplete.onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, sdkException));
            return;
        }
    }
}
