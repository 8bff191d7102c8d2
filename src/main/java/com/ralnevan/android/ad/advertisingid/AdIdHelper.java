/*
 * Obtains the device's advertising ID from Google Play services through reflection, on one
 * background thread, and hands it to callers without making them wait. Construction queues two
 * tasks on a single-thread executor: a manifest meta-data check that sets gmsAvailable, then the
 * first fetch, whose future becomes initFuture. getAdId and requestAdId read initFuture only once
 * it is done. Each of their calls also lets refreshAdId start a throttled refetch or, once that
 * refetch has finished, swap it in as the new initFuture. A value set with setCachedAdId
 * short-circuits all of this.
 */
package com.ralnevan.android.ad.advertisingid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.ralnevan.android.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AdIdHelper {
  public interface OnAdIdListener {
    void onAdIdReceived(String id);
  }
  private static final String TAG = "AdIdHelper";
  private static final long MINIMUM_REFRESH_THRESHOLD = 30000; //throttle ID retrieval to every 30 seconds
  /**
   * Written by the meta-data check and read by loadAdvertisingInfo, both on the executor's one
   * thread, where the check always runs first.
   */
  private boolean gmsAvailable = false;
  private static AdIdHelper instance = null;
  /**
   * Static; when non-null both getters return it at once, without touching the executor or the
   * refresh cycle.
   */
  private static String cachedAdId = null;
  /**
   * Elapsed-realtime millis of the last finished fetch, whether it succeeded or not; refreshAdId
   * measures the throttle from it.
   */
  private long lastFetchTime = 0;
  ExecutorService executor;
  /**
   * Future of the fetch whose result callers read; refreshAdId replaces it with a completed
   * pendingRefresh.
   */
  Future<String> initFuture;
  /**
   * Refetch submitted by refreshAdId, or null when none is outstanding.
   */
  Future<String> pendingRefresh;
  /**
   * Drained by flushListeners at the end of every fetch.
   */
  ConcurrentLinkedQueue<OnAdIdListener> listeners = new ConcurrentLinkedQueue<OnAdIdListener>();

  /**
   * Returns the cached Advertising ID, or the fetched one if fetching has completed.
   * Otherwise the given fallback is returned. Does not wait for the fetch.
   */
  public synchronized static String getAdId(final Context context, String adId) {
    if (cachedAdId != null) {
      return cachedAdId;
    }

    // Creating the instance on first use starts the background fetch, so the first call usually
    // returns the fallback.
    AdIdHelper instance = getInstance(context);
    if (instance.initFuture.isDone()) { // avoid calling Future#get() if not done
      // On any failure of the fetch future, the caller's fallback is returned unchanged.
      try {
        //this will get the advertising id from google play services
        adId = instance.initFuture.get();
      } catch (InterruptedException e) {
        Logger.verbose(TAG, "Unexpected error:", e);
      } catch (ExecutionException e) {
        Logger.verbose(TAG, "Unexpected error:", e);
      } catch (CancellationException e) {
        Logger.verbose(TAG, "Unexpected error:", e);
      }
    }
    // Runs even when the fallback is returned, so repeated calls drive the refresh cycle.
    instance.refreshAdId(context);
    return adId;
  }

  /**
   * Calls back immediately or once initialization and fetching is complete.
   * It will fetch the ID from Google Play Services, which could take
   * several seconds.
   */
  public synchronized static void requestAdId(final Context context, OnAdIdListener listener) {
    if (cachedAdId != null) {
      if (listener != null) {
        listener.onAdIdReceived(cachedAdId);
      }
      return;
    }

    // The instance is created before the null-listener check, so a call with no listener still
    // starts the first fetch.
    AdIdHelper instance = getInstance(context);
    if (listener == null) {
      return;
    }

    if (instance.initFuture.isDone()) {
      // Here the listener runs on the calling thread, while the queued path below calls it on the
      // executor thread.
      try {
        //this will get the advertising id from google play services
        listener.onAdIdReceived(instance.initFuture.get());
      } catch (InterruptedException e) {
        Logger.verbose(TAG, "Unexpected error:", e);
      } catch (ExecutionException e) {
        Logger.verbose(TAG, "Unexpected error:", e);
      } catch (CancellationException e) {
        Logger.verbose(TAG, "Unexpected error:", e);
      }
    } else {
      // Queued on the single executor thread behind the running fetch, so the listener is called
      // on that thread once the fetch is done, even if the fetch ends before this line runs.
      instance.executor.submit(new Runnable() {
        @Override
        public void run() {
          requestAdId(context, listener);
        }
      });
    }

    instance.refreshAdId(context);
  }

  /**
   * Sets an ID that is returned instead of fetching one.
   */
  public static void setCachedAdId(String adId) {
    // Not synchronized; fetches never write this field, so once set it stays in effect until the
    // constructor clears it.
    cachedAdId = adId;
  }

  public static AdIdHelper getInstance(final Context context) {
    if (instance == null) {
      instance = new AdIdHelper(context);
    }
    return instance;
  }

  private AdIdHelper(final Context context) {
    // Clearing the static cache here undoes any setCachedAdId made before the first getInstance
    // call.
    cachedAdId = null;
    executor = Executors.newSingleThreadExecutor();

    // Queued before the fetch on the same single thread, so gmsAvailable is settled before
    // loadAdvertisingInfo reads it.
    executor.submit(new Runnable() {

      @Override
      public void run() {
        checkPlayServicesMetaData(context);
      }
    });

    initFuture = executor.submit(new Callable<String>() {
      @Override
      public String call() throws Exception {
        return fetchAdId(context);
      }
    });
  }

  private synchronized void refreshAdId(final Context context) {
    // No refetch is queued until the first fetch has finished.
    if (!initFuture.isDone()) {
      Logger.verbose(TAG, "Skip updating.  Initializing is not completed yet...");
      return;
    }

    long now = SystemClock.elapsedRealtime();
    if (pendingRefresh == null) {
      if (executor.isShutdown()) {
        Logger.verbose(TAG, "my executor service is shutdown.");
        return;
      }

      // Example: lastFetchTime 100000 and now 120000 give 20000 < 30000, so nothing is submitted;
      // from now 130000 on, a refetch is.
      if (now - lastFetchTime < MINIMUM_REFRESH_THRESHOLD) {
        Logger.verbose(TAG, "Skip updating. " + lastFetchTime + ":" + now);
        return;
      }

      // The new value is not visible yet; a later call finds this future done and swaps it in
      // below.
      pendingRefresh = executor.submit(new Callable<String>() {
        @Override
        public String call() throws Exception {
          return fetchAdId(context);
        }
      });

    } else if (pendingRefresh.isDone()) {
      try {
        Logger.verbose(TAG, "Refreshing Advertising ID: " + initFuture.get() + " -> " + pendingRefresh.get());
      } catch (Exception e) {

      }
      // Callers now read the refetched value, and clearing pendingRefresh lets a call after the
      // throttle window submit another.
      initFuture = pendingRefresh;
      pendingRefresh = null;
    }
  }

  private synchronized void addOnCompleteListener(OnAdIdListener listener) {
    Logger.verbose(TAG, "addOnCompleteListener:" + listener);
    if (listener != null) {
      listeners.add(listener);
    }
  }

  /**
   * Polling removes each listener before calling it, so a listener is called once even if more
   * fetches follow.
   */
  private synchronized void flushListeners(String id) {
    OnAdIdListener listener;
    while ((listener = listeners.poll()) != null) {
      Logger.verbose(TAG, "flushOnCompleteListeners:" + listener);
      listener.onAdIdReceived(id);
    }
  }

  final void checkPlayServicesMetaData(Context context) {
    //Let's check Google Play services availability
    this.gmsAvailable = false;

    // The flag starts from false on each check, so it ends true only when the manifest meta-data
    // holds the Play services version key.
    PackageManager pkgMan = context.getPackageManager();
    if (pkgMan == null) return;

    String packageName = context.getPackageName();
    try {
      ApplicationInfo info = pkgMan.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      Bundle bundle;
      if (info == null || (bundle = info.metaData) == null) {
        Logger.error(TAG, "Invalid ApplicationInfo or MetaData");
        //There was no meta data provided in the manifest file
        return;
      } else if (bundle.get("com.google.android.gms.version") == null) {
        Logger.error(TAG, "Could not find meta data for Google Play Services");
        //There was no meta data provided in the manifest file
        return;
      }
      this.gmsAvailable = true;
      Logger.verbose(TAG, "Found meta data for Google Play Services");
      //Do nothing, we can try to use Google's services
    } catch (PackageManager.NameNotFoundException e) {
      Logger.error(TAG, "Exception while searching for Google Play Services meta data: " + e.getMessage());
    }
  }

  /**
   * Returns the AdvertisingIdClient.Info object, or null when Play services was not found or one
   * of the four caught reflective errors occurs. Other unchecked exceptions reach the fetch's
   * future, where the getters log them.
   */
  private Object loadAdvertisingInfo(final Context context) {
    if (!this.gmsAvailable) {
      Logger.error(TAG, "Could not access Google Play Services. Does your AndroidManifest.xml allow it?");
      return null;
    }

    try {
      Class<?> IdClient = Class
              .forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");

      // getAdvertisingIdInfo is static, so it is invoked with a null receiver.
      Method sMethod = IdClient.getMethod("getAdvertisingIdInfo", Context.class);
      //Use the context to get the advertising ID info
      Object adInfo = sMethod.invoke(null, context);
      Logger.info(TAG, "Successfully retrieved Advertising id client info.");
      return adInfo;
    }
    catch (ClassNotFoundException e) {
      Logger.error(TAG, "A required Google Play Services class was not found: ", e);
    }
    catch (NoSuchMethodException e) {
      Logger.error(TAG, "A required Google Play Services method was not found: ", e);
    }
    catch (InvocationTargetException e) {
      Logger.error(TAG, "Could not invoke a Google Play Services method: ", e);
    }
    catch (IllegalAccessException e) {
      Logger.error(TAG, "Illegal access of Google Play Services exception: ", e);
    }

    return null;
  }

  /**
   * Runs on the executor thread for the first fetch and every refetch. The ID is kept only when
   * limit-ad-tracking is off; otherwise, or on any failure, the result is null.
   */
  final String fetchAdId(final Context context) {
    String adId = null;
    Object adInfo = loadAdvertisingInfo(context);

    if (adInfo != null) {
      //Let's get the Advertising ID
      boolean isLAT = isLimitAdTrackingEnabled(adInfo);

      Logger.verbose(TAG, "isLimitAdTrackingEnabled is " + isLAT);

      //Make sure we can track users
      if (!isLAT) {
        //Get advertising id
        adId = getIdFromInfo(adInfo);
        Logger.verbose(TAG, "Advertising ID is " + adId);
      }
    }

    // Recorded even when the result is null, so a failed fetch also starts the 30-second throttle.
    lastFetchTime = SystemClock.elapsedRealtime();
    // Listeners get the same value the future returns, null included.
    flushListeners(adId);
    return adId;
  }

  /**
   * Returns null for a null info or any caught reflective failure.
   */
  public String getIdFromInfo(Object adInfo) {
    if (adInfo != null) {
      try {
        //Get advertising ID, UUID to track device
        Class<?> infoClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
        Method sMethod = infoClass.getMethod("getId");
        return (String) sMethod.invoke(adInfo);
      }
      catch (ClassNotFoundException e) {
        Logger.error(TAG, "A required Google Play Services class was not found: ", e);
      }
      catch (NoSuchMethodException e) {
        Logger.error(TAG, "A required Google Play Services method was not found: ", e);
      }
      catch (InvocationTargetException e) {
        Logger.error(TAG, "Could not invoke a Google Play Services method: ", e);
      }
      catch (IllegalAccessException e) {
        Logger.error(TAG, "Illegal access of Google Play Services exception: ", e);
      }
    }
    return null;
  }

  /**
   * Defaults to true when the info is null or reflection fails, which makes fetchAdId withhold the
   * ID.
   */
  public boolean isLimitAdTrackingEnabled(Object adInfo) {
    if (adInfo != null) {
      try {
        Class<?> infoClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
        Method sMethod = infoClass.getMethod("isLimitAdTrackingEnabled");
        return (Boolean) sMethod.invoke(adInfo);
      }
      catch (ClassNotFoundException e) {
        Logger.error(TAG, "A required Google Play Services class was not found: ", e);
      }
      catch (NoSuchMethodException e) {
        Logger.error(TAG, "A required Google Play Services method was not found: ", e);
      }
      catch (InvocationTargetException e) {
        Logger.error(TAG, "Could not invoke a Google Play Services method: ", e);
      }
      catch (IllegalAccessException e) {
        Logger.error(TAG, "Illegal access of Google Play Services exception: ", e);
      }
    }
    return true;
  }
}
