/*
 * Turns each incoming Firebase data message into a Bundle of six string fields and hands it, with
 * the application context, to RemoteNotificationController. On a token refresh it only asks that
 * controller to schedule a token fetch.
 */
package com.ralnevan.android.fcm;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralnevan.android.utils.Logger;

import java.util.Map;

public class MessageListenerService extends FirebaseMessagingService{
    private static final String CLASS_NAME = "MessageListenerService";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.verbose(CLASS_NAME, "Message　: " + remoteMessage.getMessageId());

        Map<String, String> payload = remoteMessage.getData();
        Bundle extras = new Bundle();
        // A key absent from the payload comes back from the Map as null and is stored as a null
        // string; any other data keys are dropped.
        extras.putString("message", payload.get("message"));
        extras.putString("style", payload.get("style"));
        extras.putString("sound", payload.get("sound"));
        extras.putString("collapseKey", payload.get("collapseKey"));
        extras.putString("iconUrl", payload.get("iconUrl"));
        extras.putString("extras", payload.get("extras"));

        RemoteNotificationController.postMessageEvent(getApplicationContext(), extras);
    }

    @Override
    public void onNewToken(String newToken) {
        Logger.verbose(CLASS_NAME, "started refresh token. ");
        Context context = getApplicationContext();
        RemoteNotificationController.scheduleTokenFetch(context);
    }
}
