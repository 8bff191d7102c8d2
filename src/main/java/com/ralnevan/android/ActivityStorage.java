package com.ralnevan.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities the SDK works with: the current one, the previous one and the live ones in
 * the order they were last resumed. Listeners hear when an activity is registered as current,
 * unregistered, resumed or destroyed.
 */
public class ActivityStorage {

    public static abstract class ActivityListener {
        public void onRegistered(Activity activity) {
        }

        public void onUnregistered(Activity activity) {
        }

        public void onDestroyed(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }
    }

    private static ActivityStorage instance = null;

    private Activity currentActivity = null;
    private Activity previousActivity = null;
    private final List<Activity> liveActivities = new ArrayList<Activity>();
    private final List<Activity> resumedActivities = new ArrayList<Activity>();
    private final List<ActivityListener> listeners = new ArrayList<ActivityListener>();

    public static synchronized void createInstance() {
        instance = new ActivityStorage();
    }

    public static synchronized boolean isInstanceCreated() {
        return instance != null;
    }

    public static synchronized ActivityStorage getInstance() {
        return instance;
    }

    public synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    public Activity getActivity() {
        return getCurrentActivity();
    }

    public synchronized Activity getPreviousActivity() {
        return previousActivity;
    }

    public Context getContext() {
        return getCurrentActivity();
    }

    /**
     * The live activity resumed last; the current activity when none is known.
     */
    public synchronized Activity getTopActivity() {
        if (liveActivities.isEmpty()) {
            return currentActivity;
        }
        return liveActivities.get(liveActivities.size() - 1);
    }

    /**
     * Makes the given activity (or null) current: listeners hear onUnregistered for the old one
     * and onRegistered for the new one.
     */
    public void setCurrentActivity(Activity activity) {
        Activity old;
        synchronized (this) {
            if (activity == currentActivity) {
                return;
            }
            old = currentActivity;
            previousActivity = old;
            currentActivity = activity;
        }
        for (ActivityListener listener : copyListeners()) {
            if (old != null) {
                listener.onUnregistered(old);
            }
            if (activity != null) {
                listener.onRegistered(activity);
            }
        }
    }

    /**
     * Adds the listener; it hears onRegistered at once for the current activity.
     */
    public void addListener(ActivityListener listener) {
        Activity current;
        synchronized (this) {
            listeners.add(listener);
            current = currentActivity;
        }
        if (current != null) {
            listener.onRegistered(current);
        }
    }

    private synchronized List<ActivityListener> copyListeners() {
        return new ArrayList<ActivityListener>(listeners);
    }

    public synchronized boolean hasActiveActivity() {
        return !resumedActivities.isEmpty();
    }

    /**
     * True while the task's root activity is resumed.
     */
    public synchronized boolean isRootActivityActive() {
        for (Activity activity : resumedActivities) {
            if (activity.isTaskRoot()) {
                return true;
            }
        }
        return false;
    }

    public synchronized void onCreate(Activity activity) {
        liveActivities.remove(activity);
        liveActivities.add(activity);
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
        synchronized (this) {
            liveActivities.remove(activity);
            liveActivities.add(activity);
            resumedActivities.remove(activity);
            resumedActivities.add(activity);
        }
        for (ActivityListener listener : copyListeners()) {
            listener.onActivityResumed(activity);
        }
    }

    public synchronized void onPause(Activity activity) {
        resumedActivities.remove(activity);
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        synchronized (this) {
            liveActivities.remove(activity);
            resumedActivities.remove(activity);
        }
        for (ActivityListener listener : copyListeners()) {
            listener.onDestroyed(activity);
        }
    }
}
