/*
 * Sends a heartbeat event every 30 seconds while the app has an active session. start(Activity)
 * creates the single controller and registers an activity counter on the application.
 * startHeartbeat posts the Ticker to a Handler; each tick checks hasActiveSession, reports a
 * BaseEvent through EventReporter and reposts itself, or stops when no session is found.
 * getInstance never creates the controller and only logs when it is missing.
 */
package com.ralnevan.android.analytics;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Logger;

public class HeartbeatController {
  private static HeartbeatController instance = null;
  /**
   * Null below API 14, where the counter is not created; hasActiveSession then relies on
   * ActivityStorage alone.
   */
  private ActivityCounter lifecycleCallbacks = null;
  private Heartbeat heartbeat = null;

  public static HeartbeatController getInstance() {
    if (instance == null) {

      ServerConfig.ServerEnv serverEnv = null;
      try {
        ServerConfig config = ServerConfig.getInstance();
        serverEnv = config.getServerEnv();
      } catch (SDKException e) {
        e.printStackTrace();
      }

      // serverEnv stays null when ServerConfig throws. That case and Prod log an error, other
      // environments log a verbose note, and null is returned either way.
      if (serverEnv == null || serverEnv == ServerConfig.ServerEnv.Prod) {
        Logger.error("HeartbeatController", "Platform is not initialized.");
      } else {
        Logger.verbose("HeartbeatController", "The server doesn't support session heartbeat.");
      }
    }

    return instance;
  }

  /**
   * Creates the controller if needed and registers its lifecycle
   * callbacks on the activity's application.
   *
   * @param activity
   *            - the activity that is starting
   */
  public static void start(Activity activity) {
    if (instance == null) {
      Logger.info("HeartbeatController", "Initializing..");
      instance = new HeartbeatController();
    } else {
      Logger.verbose("HeartbeatController", "Instance already exists.");
    }

    instance.registerLifecycleCallbacks(activity);
  }

  @TargetApi(14)
  private void registerLifecycleCallbacks(Activity act) {
    // Unregistering first keeps repeated start calls from registering the same callbacks twice.
    if (lifecycleCallbacks != null && act != null) {
      act.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
      act.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
  }

  @TargetApi(14)
  private class ActivityCounter implements Application.ActivityLifecycleCallbacks {
    /**
     * Resumes minus pauses; above zero means some activity is in the foreground.
     */
    private int resumedCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
      --resumedCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {
      ++resumedCount;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
  }

  private HeartbeatController() {
    heartbeat = new Heartbeat();
    if (Build.VERSION.SDK_INT >= 14) {
      lifecycleCallbacks = new ActivityCounter();
    }
  }

  private class Heartbeat {
    private final int STATE_STOPPED = 0;
    private final int STATE_RUNNING = 1;

    private int state = STATE_STOPPED;
    /**
     * Bound to the Looper of the thread that constructs the controller, so start(Activity) must
     * run on a thread with a Looper, and ticks run on that thread.
     */
    private Handler handler = new Handler();


    private Runnable tickRunnable = new Ticker();

    private synchronized void start() {
      if (state == STATE_STOPPED) {
        Logger.info("HeartbeatController", "Starting heartbeat");
        state = STATE_RUNNING;
        // The first tick runs at once; later ones are posted 30 seconds apart from inside Ticker.
        handler.post(tickRunnable);
      } else {
        Logger.verbose("HeartbeatController", "Heartbeat already active");
      }
    }

    private synchronized void stop() {
      if (state == STATE_RUNNING) {
        Logger.info("HeartbeatController", "Stopping heartbeat");
        // Removes the queued next tick so no further heartbeat is sent.
        handler.removeCallbacks(tickRunnable);
        state = STATE_STOPPED;
      } else {
        Logger.verbose("HeartbeatController", "Heartbeat already sopped");
      }
    }

    private void sendHeartbeat() {
      Logger.verbose("HeartbeatController", "Sending SHB..");

      // A plain BaseEvent carries evid SHB, which marks it as a heartbeat.
      BaseEvent evt = new BaseEvent();
      if (EventReporter.isInitialized()) {
        EventReporter.report(evt);
      }
    }

    private class Ticker implements Runnable {
      @Override
      public void run() {
        // A tick reschedules itself only after sending, so the chain ends the first time no
        // session is found, and only startHeartbeat can resume it.
        if (hasActiveSession()) {
          sendHeartbeat();
          handler.postDelayed(tickRunnable, 30 * 1000);
        } else {
          stop();
        }
      }
    }
  }

  /**
   * A session counts as active if ActivityStorage reports an active activity, if its current and
   * previous activities differ, or if the counter shows a resumed activity.
   */
  private boolean hasActiveSession() {
    // Check activity counts
    ActivityStorage s = ActivityStorage.getInstance();
    if (s != null) {
      if (s.hasActiveActivity()) {
        return true;
      } else if (s.getCurrentActivity() != s.getPreviousActivity()) {
        return true;
      }
    }

    if (lifecycleCallbacks != null && lifecycleCallbacks.resumedCount > 0) {
      return true;
    }
    return false;
  }

  public void flushEvents() {
    Logger.verbose("HeartbeatController", "Flushing SHB..");

    // Pushes buffered events to the sender, without waiting for events still queued in
    // EventReporter.
    if (EventReporter.isInitialized()) {
      EventReporter.getInstance().flushBatch();
    }
  }

  public void startHeartbeat() {
    heartbeat.start();
  }

  @Override
  protected void finalize() {
    // Cancels any pending tick when the controller is finalized.
    heartbeat.stop();
  }
}
