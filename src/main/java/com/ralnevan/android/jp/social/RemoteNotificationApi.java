/*
 * Public entry points for remote notifications. Two methods hand an intent to
 * RemoteNotificationController, either to parse its payload or to show it, and two set the
 * controller's client and listener. Three methods send JSON-RPC requests: read or update the
 * viewer's enabled state for the current app, or send a notification to a user. Each request is
 * built here and passed to callJsonRpc with a handler. The handler maps server errors to onError,
 * connection failures to NETWORK_UNAVAILABLE and the reply to onSuccess. Request-building problems
 * reach the same callback: a JSONException as BAD_REQUEST and an SDKException as
 * RALNEVAN_NOT_INITIALIZED.
 */
package com.ralnevan.android.jp.social;

import android.content.Context;
import android.content.Intent;

import com.ralnevan.android.Error;
import com.ralnevan.android.fcm.RemoteNotificationController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.JsonResponseHandler;
import com.ralnevan.android.network.OAuthHttpClient;
import com.ralnevan.android.social.common.RemoteNotification;
import com.ralnevan.android.social.common.RemoteNotificationPayload;
import com.ralnevan.android.social.common.RemoteNotificationResponse;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public facing APIs for Ralnevan Remote Notification
 */
public class RemoteNotificationApi {

    /**
     * Parse the remote notification payload from the intent.
     *
     * @param intent the Intent data
     * @return a RemoteNotificationPayload object
     */
    public static RemoteNotificationPayload getPayload(Intent intent) {
        // Parsing is left entirely to the controller; no request is sent.
        return RemoteNotificationController.parsePayload(intent);
    }

    /**
     * Pass the intent on to the remote notification controller.
     *
     * @param context Activity context
     * @param intent the received intent
     */
    public static void dispatchIntent(Context context, Intent intent) {
        RemoteNotificationController.showNotification(context, intent, null);
    }

    /**
     * Get whether remote notification is enabled or not.
     *
     * @param callback the callback that handles the response
     */
    public static void getNotificationsEnabled(final RemoteNotification.OnGetRemoteNotificationsEnabledComplete callback) {
        try {
            OAuthHttpClient client = NetworkUtils.createApiClient();
            JSONArray array = new JSONArray();
            // Only the "state" field is requested, which is the one key
            // GetNotificationsEnabledHandler reads from the reply.
            array.put("state");
            JSONObject params = new JSONObject();
            // The placeholders "@app" and "@me" take the place of explicit app and user ids, so
            // there is nothing to check before sending.
            params.put("appId", "@app");
            params.put("userId", "@me");
            params.put("fields", array);
            client.callJsonRpc("remotenotification.getConfig", params, new GetNotificationsEnabledHandler(callback));
        } catch (JSONException e) {
            Error er = new Error(ErrorMap.BAD_REQUEST, e);
            callback.onError(er);
        } catch (SDKException e) {
            Error er = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
            callback.onError(er);
        }
    }

    /**
     * Set the remote notification client on the controller.
     *
     * @param client - job's operation
     */
    public static void setClient(RemoteNotification.RemoteNotificationClient client) {
        RemoteNotificationController.setClient(client);
    }



    /**
     * Set listener to remote notification controller
     *
     * @param listener The listener instance to the controller
     */
    public static void setListener(RemoteNotification.RemoteNotificationListener listener) {
        RemoteNotificationController.setListener(listener);
    }

    /**
     * Send notification to the user
     *
     * @param user     Sends the notification to the specific user
     * @param payload  The payload used to create the notification
     * @param callback The callback that handles the response.
     */
    public static void sendNotification(String user, RemoteNotificationPayload payload, final RemoteNotification.OnSendComplete callback) {
        // A null payload, or a null or empty message, fails with INVALID_DATA before any client is
        // created. The recipient string is not checked and is sent as given.
        if (payload == null || payload.getMessage() == null || payload.getMessage().length() == 0) {
            callback.onError(new Error(ErrorMap.INVALID_DATA));
            return;
        }

        try {
            OAuthHttpClient client = NetworkUtils.createApiClient();
            JSONObject params = new JSONObject();
            params.put("appId", "@app");
            params.put("recipientId", user);
            params.put("groupId", "@all");
            // The payload's JSON is nested as params.remoteNotification.payload, with groupId
            // "@all" next to the recipient.
            JSONObject json = new JSONObject();
            json.put("payload", payload.toJsonObject());
            params.put("remoteNotification", json);

            client.callJsonRpc("remotenotification.send", params, new SendNotificationHandler(callback));
        } catch (JSONException e) {
            Error er = new Error(ErrorMap.BAD_REQUEST, e);
            callback.onError(er);
        } catch (SDKException e) {
            Error er = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
            callback.onError(er);
        }
    }

    /**
     * Set the enabled state of remote notifications.
     *
     * @param enabled  If this option is enabled or not
     * @param callback The callback that handles the response
     */
    public static void setNotificationsEnabled(boolean enabled, RemoteNotification.OnSetRemoteNotificationsEnabledComplete callback) {
        try {
            OAuthHttpClient client = NetworkUtils.createApiClient();
            // The new state goes inside a "config" object, the same "state" key that
            // getNotificationsEnabled reads back.
            JSONObject stateJson = new JSONObject();
            stateJson.put("state", enabled);
            JSONObject params = new JSONObject();
            params.put("appId", "@app");
            params.put("userId", "@me");
            params.put("config", stateJson);
            client.callJsonRpc("remotenotification.updateConfig", params, new SetNotificationsEnabledHandler(callback));
        } catch (JSONException e) {
            Error er = new Error(ErrorMap.BAD_REQUEST, e);
            callback.onError(er);
        } catch (SDKException e) {
            Error er = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
            callback.onError(er);
        }
    }

    // Protected Inner Classes for Network Handling
    protected static class GetNotificationsEnabledHandler extends JsonResponseHandler {


        protected RemoteNotification.OnGetRemoteNotificationsEnabledComplete callback;

        GetNotificationsEnabledHandler(RemoteNotification.OnGetRemoteNotificationsEnabledComplete getSettingsHandler) {
            super(getSettingsHandler);
            this.callback = getSettingsHandler;
        }

        @Override
        public void handleResult(Error error, JSONObject response) {
            // Errors reported by the server are logged with code and description and passed
            // through unchanged.
            Logger.error("JPRemoteNotification", "getRemoteNotificationsEnabled - request failure" + error.getCode() + error.getDescription());
            callback.onError(error);
        }

        @Override
        public void onFailure(Throwable caught, String errorMessage) {
            Logger.error("JPRemoteNotification", "getRemoteNotificationsEnabled - request failure" + " due to not connecting to the server: " + caught.getMessage());
            // The Throwable is kept as the cause of a NETWORK_UNAVAILABLE error; errorMessage is
            // not used.
            Error er = new Error(ErrorMap.NETWORK_UNAVAILABLE, caught);
            callback.onError(er);
        }

        @Override
        public void handleObject(JSONObject response) {
            Logger.debug("JPRemoteNotification", "getRemoteNotificationsEnabled response from server:" + response);
            try {
                // A missing or non-boolean "state" is reported as SERVER_UNEXPECTED_RESPONSE
                // instead of defaulting to false.
                boolean value = response.getBoolean("state");
                callback.onSuccess(value);
            } catch (JSONException e) {
                Error errror = new Error(ErrorMap.SERVER_UNEXPECTED_RESPONSE, e);
                callback.onError(errror);
            }
        }
    }

    /**
     * Handler for updateConfig. The reply body is only logged, and any reply that reaches
     * handleObject leads to the no-argument onSuccess.
     */
    protected static class SetNotificationsEnabledHandler extends JsonResponseHandler {


        protected RemoteNotification.OnSetRemoteNotificationsEnabledComplete callback;

        SetNotificationsEnabledHandler(RemoteNotification.OnSetRemoteNotificationsEnabledComplete setNotificationsEnabledHandler) {
            super(setNotificationsEnabledHandler);
            this.callback = setNotificationsEnabledHandler;
        }

        @Override
        public void handleResult(Error error, JSONObject response) {
            Logger.error("JPRemoteNotification", "setRemoteNotificationsEnabled - request failure" + error.getCode() + error.getDescription());
            // Errors reported by the server are forwarded unchanged after logging.
            callback.onError(error);
        }

        @Override
        public void onFailure(Throwable caught, String errorMessage) {
            Logger.error("JPRemoteNotification", "setRemoteNotificationsEnabled - request failure" + " due to not connecting to the server: " + caught.getMessage());
            Error er = new Error(ErrorMap.NETWORK_UNAVAILABLE, caught);
            callback.onError(er);
        }

        @Override
        public void handleObject(JSONObject response) {
            Logger.debug("JPRemoteNotification", "setRemoteNotificationsEnabled response from server:" + response);
            // Nothing in the reply is checked; reaching this method counts as success.
            callback.onSuccess();
        }
    }

    /**
     * Handler for send. The whole reply is wrapped in a RemoteNotificationResponse without
     * checking its content here.
     */
    protected static class SendNotificationHandler extends JsonResponseHandler {

        protected RemoteNotification.OnSendComplete callback;

        SendNotificationHandler(RemoteNotification.OnSendComplete sendNotificationHandler) {
            super(sendNotificationHandler);
            this.callback = sendNotificationHandler;
        }

        @Override
        public void handleResult(Error error, JSONObject response) {
            Logger.error("JPRemoteNotification", "send - request failure" + error.getCode() + error.getDescription());
            callback.onError(error);
        }

        @Override
        public void onFailure(Throwable caught, String errorMessage) {
            Logger.error("JPRemoteNotification", "send - request failure" + " due to not connecting to the server: " + caught.getMessage());
            // The Throwable is kept as the cause of a NETWORK_UNAVAILABLE error; errorMessage is
            // not used.
            Error er = new Error(ErrorMap.NETWORK_UNAVAILABLE, caught);
            callback.onError(er);
        }

        @Override
        public void handleObject(JSONObject response) {
            Logger.debug("JPRemoteNotification", "send response from server:" + response);
            callback.onSuccess(new RemoteNotificationResponse(response));
        }
    }
}
