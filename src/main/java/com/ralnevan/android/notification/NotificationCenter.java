package com.ralnevan.android.notification;

import android.os.Handler;
import android.os.Looper;

import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Every change to the observer list and every delivery is posted to the main looper's Handler.
 * They therefore run one at a time, in posting order, on the main thread, and observers are always
 * called on that thread.
 */
public class NotificationCenter {
	private static final String TAG = "NotificationCenter";

	static NotificationCenter instance;

	Handler handler = null;
	
	ArrayList<Observer> observers = null;

	Runnable addObserverTask = null;
	Runnable removeObserverTask = null;
	Runnable notifyTask = null;

	/**
	 * Private constructor. Accordingly, this class can be instantiated only using initialize().
	 */
	private NotificationCenter() {
	    observers = new ArrayList<Observer>();
		handler = new Handler(Looper.getMainLooper());
	}
	
	public static void initialize() {
		// A repeat call keeps the existing instance and Handler and only empties the observer
		// list. The clear is posted, so adds and notifications posted before it still run first.
		if (instance == null) {
			instance = new NotificationCenter();
		} else {
			Logger.verbose(TAG, "Instance already exists. Initializing again.");
			instance.handler.post(new Runnable() {

				@Override
				public void run() {
					instance.observers.clear();
				}
				
			});
		}
	}
	
	/**
	 * Pass in a notification and an optional dictionary of user info that
	 * will be sent to all observers.
	 * @param notification The notification ID.
	 * @param userInfo HashMap where keys are String and values are Objects.
	 */
	public static void postNotification(final int notification, final Map<String, Object> userInfo) {
		// Calls made before initialize() are logged and dropped. The notification is not queued
		// for later delivery.
		if (instance == null) {
			Logger.error(TAG, "notify()", new SDKException("Ralnevan system is not initialized."));
			return;
		}

		// The field is overwritten on each call, but every post gets its own Runnable, so earlier
		// notifications still run.
		Runnable task = instance.notifyTask = new Runnable() {
			@Override
			public void run() {
				// Iterating the live list is possible because addObserver and removeObserver only
				// post tasks. An observer that registers or unregisters from onNotification does
				// not change the list during this loop.
				Iterator<Observer> i = instance.observers.iterator(); 
				while (i.hasNext()) {
					Observer observer = i.next();
					observer.onNotification(notification, userInfo);
				}
			}
		};

		instance.handler.post(task);
	}
	
	/**
	 * Use anObserver = this to register.
	 * 
	 * Instances of Observer can then access the onNotification(int, Map)
	 * method when notifications are posted.
	 * 
	 * Every instance of Observer must override onNotification(). The developer
	 * is responsible for checking the notification type, unmarshalling the
	 * arguments, and executing an appropriate action for the notification.
	 * 
	 * It is recommended that an Observer unregister itself at some point to
	 * allow garbage collection.
	 * 
	 * @see com.ralnevan.android.notification.Observer
	 * @param observer The instance through which to access onNotification().
	 */
	public static void addObserver(final Observer observer) {
		if (instance == null) {
			Logger.error(TAG, "addObserver()", new SDKException("Ralnevan system is not initialized."));
			return;
		}

		Runnable task = instance.addObserverTask = new Runnable() {
			@Override
			public void run() {
				// The check runs on the main thread, not in the caller. Two quick addObserver
				// calls with the same object therefore still leave one entry. contains() compares
				// with equals().
				if (instance.observers.contains(observer)) {
					// Prevents two notifications from being sent to the same
					// observer.
					Logger.warn(TAG, "Cannot register the same object twice");
					return;
				}

				instance.observers.add(observer);
			}
		};

		instance.handler.post(task);
	}
	
	/**
	 * Use removeObserver(this) to unregister.
	 * 
	 * @param observer Reference to the observer to remove.
	 */
	public static void removeObserver(final Observer observer) {
		if (instance == null) {
			Logger.error(TAG, "removeObserver()", new SDKException("Ralnevan system is not initialized."));
			return;
		}

		Runnable task = instance.removeObserverTask = new Runnable() {
			@Override
			public void run() {
				// Removes the first entry equal to the observer. It does nothing if the observer
				// was never added or was cleared by initialize().
				instance.observers.remove(observer);
			}
		};
		
		instance.handler.post(task);

	}
}
