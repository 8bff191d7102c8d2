package com.ralnevan.android.social.common;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.jp.social.RemoteNotificationApi;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.Logger;

/**
 * Namespace for remote notification-related functionality.
 */
public class RemoteNotification {

	/**
	 * Interface definition for a callback to be invoked when a
	 * send() call has completed
	 */
	public interface OnSendComplete {
		/**
		 * Called when the send() call returns successfully
		 * @param result Response from the endpoint
		 */
		public void onSuccess(RemoteNotificationResponse result);

		/**
		 * Called when the send() call fails
		 * @param error Contains the error properties
		 */
		public void onError(com.ralnevan.android.Error error);

	}

	/**
	 * Interface definition for a callback to be invoked when a
	 * setRemoteNotificationsEnabled() call has completed
	 */
	public interface OnSetRemoteNotificationsEnabledComplete {
		/**
		 * Called when the setRemoteNotificationsEnabled() call returns successfully
		 */
		public void onSuccess();

		/**
		 * Called when the setRemoteNotificationsEnabled() call fails
		 * @param error Contains the error properties
		 */
		public void onError(com.ralnevan.android.Error error);

	}

	/**
	 * Interface definition for a callback to be invoked when a
	 * getRemoteNotificationsEnabled() call has completed
	 */
	public interface OnGetRemoteNotificationsEnabledComplete {
		/**
		 * Called when the getRemoteNotificationsEnabled() call returns successfully
		 * @param result Contains the returned value
		 */
		public void onSuccess(boolean result);

		/**
		 * Called when the getRemoteNotificationsEnabled() call fails
		 * @param error Contains the error properties
		 */
		public void onError(com.ralnevan.android.Error error);

	}

	/**
	 * Interface definition for the remote notification listener
	 */
	public interface RemoteNotificationListener {
		/**
		 * Implement this function to handle invocation of the remote notification callback.
		 * This function signature mirrors the onReceive method of a BroadcastReceiver.
		 * @param context Context of the received notification
		 * @param intent Contains the remote notification payload
		 */
		public void handleReceive(final Context context, final Intent intent);
	}

	/**
	 * Extend this class to provide custom handling of notification processing.
	 * @see Notification#defaults
	 */
	@SuppressWarnings("javadoc")
	public static class RemoteNotificationClient {
		/**
		 * Optional function for tweaking the Notification object before it is displayed.
		 * @param notification The notification object
		 * @param context Context of the notification
		 * @param intent Value of the intent
		 */
		@SuppressWarnings("unused")
		public void tweakNotification(final Notification notification, final Context context, final Intent intent) {
		}

		/**
		 * Optional function for handling registration of the device.
		 * Returns false by default.
		 * @param context Context of the registration
		 * @param registrationId Value of the registration ID
		 * @return Whether the registration was handled
		 */
		@SuppressWarnings("unused")
		public boolean handleRegistration(final Context context, final String registrationId) {
			// The base methods do nothing or return false. A subclass overrides only what it needs
			// and returns true to report that it handled the event.
			return false;
		}

		/**
		 * Optional function for handling received messages.
		 * Returns false by default.
		 * @param context Context of the message
		 * @param intent Value of the intent
		 * @return Whether the message was handled
		 */
		@SuppressWarnings("unused")
		public boolean handleMessage(final Context context, final Intent intent) {
			return false;
		}

	}

	/**
	 * Only the static members are used, so instances are not allowed.
	 */
	private RemoteNotification() {
	}

	/**
	 * Sets the listener handler for notification callbacks.
	 * @param listener Reference to a RemoteNotificationListener implementation to be invoked
	 */
	public static void setListener(final RemoteNotificationListener listener) {
		// The result of isSdkReady() is ignored here and in the next three methods, so the call
		// goes ahead even when the SDK is not ready.
		Ralnevan.isSdkReady();
		RemoteNotificationApi.setListener(listener);
	}

	/**
	 * Sets the client used to modify the processing behavior of remote notifications.
	 * @param client The client implementation
	 */
	public static void setRemoteNotificationClient(
			final RemoteNotificationClient client) {
		Ralnevan.isSdkReady();
		RemoteNotificationApi.setClient(client);
	}

	/**
	 * Displays a status bar notification for the given intent.
	 * @param context Application's Context object
	 * @param intent The Intent containing the remote notification payload data
	 */
	public static void displayStatusBarNotification(final Context context,
			final Intent intent) {
		Ralnevan.isSdkReady();
		RemoteNotificationApi.dispatchIntent(context, intent);
	}

	/**
	 * Extracts the RemoteNotificationPayload object from an intent.
	 * @param intent The Intent to extract the RemoteNotificationPayload from
	 * @return Processed RemoteNotificationPayload object
	 */
	public static RemoteNotificationPayload extractPayloadFromIntent(
			final Intent intent) {
		Ralnevan.isSdkReady();
		return RemoteNotificationApi.getPayload(intent);
	}

	/**
	 * Enables or disables remote notifications of the current user on the mobile device.
	 * @param enabled Boolean value to enable or disable the user to receive remote notifications.
	 * @param completionHandler Callback for processing completion.
	 */
	public static void setRemoteNotificationsEnabled(final boolean enabled, final OnSetRemoteNotificationsEnabledComplete completionHandler) {
		// When the SDK is not ready, the handler gets RALNEVAN_NOT_INITIALIZED synchronously on the
		// caller's thread, before this method returns. With a null handler the call is only
		// logged.
		if (Ralnevan.isSdkReady()) {
			RemoteNotificationApi.setNotificationsEnabled(enabled, completionHandler);
		} else {
			Logger.warn("RemoteNotification", "Ralnevan system is not initialized.  Please call Ralnevan.initialize() before RemoteNotification.setRemoteNotificationsEnabled().");
			if (completionHandler != null) {
				completionHandler.onError(new com.ralnevan.android.Error(ErrorMap.RALNEVAN_NOT_INITIALIZED));
			}
		}
	}

	/**
	 * Returns whether remote notifications are enabled on the mobile device for the current user.
	 * @param completionHandler Callback for processing completion.
	 */
	public static void getRemoteNotificationsEnabled(final OnGetRemoteNotificationsEnabledComplete completionHandler) {
		// Same readiness rule as setRemoteNotificationsEnabled. The enabled flag arrives only
		// through onSuccess.
		if (Ralnevan.isSdkReady()) {
			RemoteNotificationApi.getNotificationsEnabled(completionHandler);
		} else {
			Logger.warn("RemoteNotification", "Ralnevan system is not initialized.  Please call Ralnevan.initialize() before RemoteNotification.getRemoteNotificationsEnabled().");
			if (completionHandler != null) {
				completionHandler.onError(new com.ralnevan.android.Error(ErrorMap.RALNEVAN_NOT_INITIALIZED));
			}
		}
	}

	/**
	 * Sends a remote notification to a user.
	 * @param recipientId User ID of the recipient as a String
	 * @param payload RemoteNotificationPayload object containing the notification details
	 * @param completionHandler Callback to handle completion of the send
	 */
	public static void send(final String recipientId,
			final RemoteNotificationPayload payload,
			final OnSendComplete completionHandler) {
		// Same readiness rule. recipientId and payload are passed through unchanged, and the
		// response arrives in onSuccess.
		if (Ralnevan.isSdkReady()) {
			RemoteNotificationApi.sendNotification(recipientId, payload, completionHandler);
		} else {
			Logger.warn("RemoteNotification", "Ralnevan system is not initialized.  Please call Ralnevan.initialize() before RemoteNotification.send().");
			if (completionHandler != null) {
				completionHandler.onError(new com.ralnevan.android.Error(ErrorMap.RALNEVAN_NOT_INITIALIZED));
			}
		}
	}
}
