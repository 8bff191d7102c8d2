/*
 * Keeps push state in a private SharedPreferences file: an enabled flag, the last fetched FCM
 * token and the token the server last accepted. fetchToken stores the token, lets an installed
 * client take over registration, and otherwise calls updateToken only when isTokenUpdateRequired
 * finds the token new. postMessageEvent passes each incoming message to the listener and client,
 * and showNotification builds the notification from parsePayload's fields. client and listener are
 * static and shared by all callers.
 */
package com.ralnevan.android.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.firebase.jobdispatcher.JobParameters;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralnevan.android.Error;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.JsonResponseHandler;
import com.ralnevan.android.social.common.RemoteNotification.RemoteNotificationClient;
import com.ralnevan.android.social.common.RemoteNotification.RemoteNotificationListener;
import com.ralnevan.android.social.common.RemoteNotificationPayload;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the FCM push token, registers it with the platform server, and turns received messages
 * into status-bar notifications.
 */
public class RemoteNotificationController {
    private static final String TAG = "RemoteNotificationController";
    private static final String PREFS = "com.ralnevan.android.fcm";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_REGISTERED_TOKEN = "registered_token";
    private static final String CHANNEL_ID = "ralnevan_remote_notification";

    /**
     * Null means no hook is installed, and each method then takes its default path.
     */
    private static RemoteNotificationClient client = null;
    private static RemoteNotificationListener listener = null;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setClient(RemoteNotificationClient newClient) {
        client = newClient;
    }

    public static void setListener(RemoteNotificationListener newListener) {
        listener = newListener;
    }

    /**
     * Without this flag isTokenUpdateRequired stays false, so fetched tokens are stored but never
     * sent to the server.
     */
    public static void enableRemoteNotification(Context context) {
        preferences(context).edit().putBoolean(KEY_ENABLED, true).commit();
    }

    /**
     * Gets the push token and registers it when it is new.
     */
    public static void fetchToken(Context context, JobParameters job) {
        String token = FirebaseInstanceId.getInstance().getToken();
        Logger.verbose(TAG, "fetched token");
        // Saved before the client is asked, so updateToken and isTokenUpdateRequired read it from
        // preferences later; a null token removes the stored key, after which
        // isTokenUpdateRequired is false.
        preferences(context).edit().putString(KEY_TOKEN, token).commit();
        // A client that returns true from handleRegistration owns the registration, and the server
        // call below is skipped.
        if (client != null && client.handleRegistration(context, token)) {
            return;
        }
        if (isTokenUpdateRequired(context)) {
            updateToken(context, job);
        }
    }

    public static void scheduleTokenFetch(Context context) {
        fetchToken(context, null);
    }

    /**
     * True when notifications are enabled and the fetched token is not the registered one.
     */
    public static boolean isTokenUpdateRequired(Context context) {
        SharedPreferences prefs = preferences(context);
        String token = prefs.getString(KEY_TOKEN, null);
        // Example: enabled, fetched "B", registered "A" gives true; after a successful update both
        // are "B" and it gives false. A missing registered token counts as different.
        return prefs.getBoolean(KEY_ENABLED, false) && token != null
                && !token.equals(prefs.getString(KEY_REGISTERED_TOKEN, null));
    }

    /**
     * Registers the fetched token for the logged-in user.
     */
    public static void updateToken(final Context context, JobParameters job) {
        // Reads the token from preferences rather than taking it as an argument, so it sends
        // whatever fetchToken last stored.
        final String token = preferences(context).getString(KEY_TOKEN, null);
        try {
            JSONObject params = new JSONObject();
            params.put("appId", "@app");
            params.put("userId", "@me");
            params.put("token", token);
            params.put("type", "FCM");
            NetworkUtils.createApiClient().callJsonRpc("remotenotification.updateToken", params,
                    new JsonResponseHandler() {
                        @Override
                        public void handleResult(Error error, JSONObject response) {
                            Logger.warn(TAG, "token registration failed:" + error);
                        }

                        @Override
                        public void onFailure(Throwable e, String response) {
                            Logger.warn(TAG, "token registration failed:" + e);
                        }

                        @Override
                        public void handleObject(JSONObject response) {
                            // Only this path records the token as registered; handleResult and
                            // onFailure only log, so a later fetchToken tries again.
                            preferences(context).edit().putString(KEY_REGISTERED_TOKEN, token).commit();
                        }
                    });
        } catch (JSONException e) {
            Logger.warn(TAG, "token registration failed:", e);
        } catch (SDKException e) {
            // An SDKException from building the API client is logged and nothing is retried here.
            Logger.warn(TAG, "Ralnevan system is not ready.", e);
        }
    }

    /**
     * Hands a received message to the listener and the client, then shows it unless the client
     * handled it.
     */
    public static void postMessageEvent(Context context, Bundle extras) {
        Intent intent = new Intent();
        intent.putExtras(extras);
        if (listener != null) {
            listener.handleReceive(context, intent);
        }
        // The listener only observes; only a client returning true from handleMessage stops the
        // default notification.
        if (client == null || !client.handleMessage(context, intent)) {
            showNotification(context, intent, null);
        }
    }

    /**
     * Reads the payload from the intent's extras; "extras" holds a JSON object.
     */
    public static RemoteNotificationPayload parsePayload(Intent intent) {
        JSONObject json = new JSONObject();
        try {
            // A missing extra yields null, and JSONObject.put with a null value removes the key,
            // so absent fields stay out of the payload.
            for (String key : new String[] { "message", "style", "sound", "collapseKey", "iconUrl" }) {
                json.put(key, intent.getStringExtra(key));
            }
            String extras = intent.getStringExtra("extras");
            if (extras != null) {
                // A non-JSON "extras" string throws here and is logged; the five plain fields are
                // already in json and are kept.
                json.put("extras", new JSONObject(extras));
            }
        } catch (JSONException e) {
            Logger.warn(TAG, "cannot parse the payload extras:", e);
        }
        return new RemoteNotificationPayload(json);
    }

    /**
     * Shows the message as a status-bar notification that opens the app. The given client (or the
     * one set) may tweak it first.
     */
    public static void showNotification(Context context, Intent intent, RemoteNotificationClient tweaker) {
        RemoteNotificationPayload payload = parsePayload(intent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // API 26 and later need a channel; re-creating the same channel id for every message does
        // not fail.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The collapse key's hash is both the notification id and the PendingIntent request code,
        // so messages with the same key replace one notification and share one pending intent
        // whose extras FLAG_UPDATE_CURRENT replaces.
        int id = payload.getCollapseKey().hashCode();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // Copies the message's extras onto the launch intent so the opened activity can read
            // them.
            launch.putExtras(intent);
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(payload.getMessage())
                .setAutoCancel(true);
        Notification notification = builder.build();
        // An explicit tweaker wins over the installed client, and it changes the already built
        // Notification just before it is posted.
        RemoteNotificationClient c = (tweaker != null) ? tweaker : client;
        if (c != null) {
            c.tweakNotification(notification, context, intent);
        }
        manager.notify(id, notification);
    }
}
