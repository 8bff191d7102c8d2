package com.ralnevan.android.notification;

import java.util.Map;

/**
 * Receives the notifications posted through NotificationCenter.
 */
public interface Observer {
    void onNotification(int notification, Map<String, Object> userInfo);
}
