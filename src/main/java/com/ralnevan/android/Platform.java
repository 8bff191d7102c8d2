/*
 * Holds the SDK's process-wide state for an Android app in one static instance, which
 * createInstance makes and getInstance returns. That state covers device identifiers, app version,
 * market code, server mode and listener sets kept per activity. initialize fills it in a fixed
 * order, installs the region's controllers and a lifecycle handler, then marks the platform ready;
 * initializeAsync runs initialize on the UI thread and blocks until it returns. Activity lifecycle
 * and dialog calls are forwarded to that handler, so they depend on initialize having run. Config
 * values come from XML assets read with a pull parser, and the server mode is also saved to shared
 * preferences so static helpers such as getSenderId can read it without an instance.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Xml;
import android.view.KeyEvent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.ralnevan.android.Ralnevan.ServerMode;
import com.ralnevan.android.ad.advertisingid.AdIdHelper;
import com.ralnevan.android.analytics.EventReporter;
import com.ralnevan.android.analytics.HeartbeatController;
import com.ralnevan.android.fcm.RemoteNotificationController;
import com.ralnevan.android.jp.BalanceController;
import com.ralnevan.android.jp.CommunityButtonController;
import com.ralnevan.android.jp.JPConfirmDialogController;
import com.ralnevan.android.jp.JPLoginController;
import com.ralnevan.android.jp.JPPlatform;
import com.ralnevan.android.jp.JPServerConfig;
import com.ralnevan.android.jp.JapanesePurchaseStrings;
import com.ralnevan.android.jp.JpWebDialogController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.social.common.Service.OnDialogComplete;
import com.ralnevan.android.utils.BuildInfo;
import com.ralnevan.android.utils.CryptoUtils;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.PersistentUuid;
import com.ralnevan.android.utils.Text;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This is a singleton class that manages the access to platform resources, and the access to the
 * platform.
 */
public class Platform {

    /**
     * The single shared instance. Each createInstance call replaces it, and it stays null until
     * the first one; in that case getInstance logs and returns null.
     */
    private static Platform instance;

    /**
     * Activity from the last initialize call. The ad-id callback in initialize posts to the UI
     * thread through it, and initAnalytics takes its application context.
     */
    Activity activity;

    private int versionCode; // Application version

    private String versionName; // Application version text

    /**
     * Set to 1 when ralnevan_config.xml has isPlayableWithoutLogin set to true.
     */
    private int splashState = 0;

    /**
     * Set by computeHash: null until it runs, and an empty string when hashing gives a null or
     * empty result.
     */
    private String generateHash;

    private String macAddress;

    private String androidId;

    private String deviceId; // uniq id for device

    private String uuid;

    private String carrierName;

    /**
     * Listener sets keyed by activity, created and replaced by each initialize call. The add,
     * remove, copy and notify methods take this instance's lock before touching it.
     */
    private HashMap<Activity, Set<Ralnevan.PlatformListener>> platformListeners;

    private Ralnevan.ServerMode serverMode;

    private Ralnevan.Region region;

    private String appId; // App's id

    private LifecycleHandler lifecycleHandler;

    /**
     * Set to false and then to true inside initialize, after the controllers are installed. The
     * SDKException path in initialize still reaches setReady(true).
     */
    private boolean ready;

    /**
     * Stays -1 until setGcIconState stores a value.
     */
    private int gcIconState = -1;

    // this is tied to payment
    private Ralnevan.MarketCode marketCode = Ralnevan.MarketCode.RALNEVAN;

    private Object unusedToken = null;

    private boolean unusedFlag = false;

    // will be true when initialize is first called
    private boolean initialized = false;

    public void setSplashState(int mSplashState) {
        splashState = mSplashState;
    }

    Platform() {
        // make sure the constructor is called from the static create method.
    }

    // checks if flag for playablewithoutlogin is set
    private void enablePlayableWithoutLogin() {
        // Reads the flag from the current activity in ActivityStorage, not from an argument. The
        // match is exact and case-sensitive, so only "true" sets splashState to 1; any other value
        // leaves it unchanged.
        Context context = ActivityStorage.getInstance().getCurrentActivity();
        Map<String, String> p = Platform.loadConfigMap(context, "ralnevan_config.xml");
        if (p != null && p.containsKey("isPlayableWithoutLogin")) {
            final String n = p.get("isPlayableWithoutLogin");
            if (n.equals("true")) {
                getInstance().setSplashState(1);
            }
        }
    }

    public static Platform createInstance() {
        return instance = new Platform();
    }

    /*
     * Builds the environment key from the server environment and usage,
     * in the form jp_<env>_<usage>.
     */
    public static String buildEnvironmentKey(Ralnevan.Region region, ServerConfig.ServerEnv env,
            ServerConfig.ServerUsage usage) {
        // The prefix is always jp_, then the environment, then the usage. Example: Prod_ssl with
        // Sandbox gives jp_prod_sandbox. An unknown environment is logged and skipped, which gives
        // jp_ followed by only the usage. An unknown usage leaves a trailing underscore, as in
        // jp_prod_.
        final StringBuffer result = new StringBuffer();
        result.append("jp_");

        switch (env) {
        case Prod:
        case Prod_ssl:
            result.append("prod_");
            break;
        case Dev:
            result.append("dev_");
            break;
        case Stg:
            result.append("stg_");
            break;
        case Test:
            result.append("test_");
            break;
        default:
            Logger.error(TAG, "Unknown server environment:" + env);
            break;
        }

        switch (usage) {
        case Service:
            result.append("service");
            break;
        case Sandbox:
            result.append("sandbox");
            break;
        default:
            Logger.error(TAG, "Unknown server usage:" + usage);
        }
        return result.toString();
    }

    /**
     * Returns null when the context or its assets are missing, the asset can't be opened, the
     * parser rejects the input, or parsing throws. Otherwise it returns a map from each named
     * string element to its text. For <resources><string name="a">x</string></resources>, the
     * string tag is at depth 2 and its text is reported at depth 2, so a maps to x. Whitespace
     * between elements is at depth 1 and doesn't match. When a name repeats, the later value
     * replaces the earlier one.
     */
    public static Map<String, String> loadConfigMap(Context appContext, String assetFile) {
        XmlPullParser xmlPullParser = Xml.newPullParser();

        // Both checks return before assets.open is reached, so a null context gives null instead
        // of an exception.
        final Resources r = appContext != null ? appContext.getResources() : null;
        if (r == null || r.getAssets() == null) {
            Logger.verbose(TAG, "Application assets is null");

            return null;
        }
        AssetManager assets = appContext.getResources().getAssets();

        InputStream is = null;
        try {
            is = assets.open(assetFile);
        } catch (IOException e) {
            Logger.verbose(TAG, "File not found:" + assetFile, e);

            return null;
        }

        // No charset is given, so the reader decodes with the platform default.
        InputStreamReader configReader = new InputStreamReader(is);

        try {
            xmlPullParser.setInput(configReader);
        } catch (XmlPullParserException e) {
            Logger.verbose(TAG, "File parse error:" + assetFile, e);
            closeQuietly(configReader);

            return null;
        }

        // Key and depth of the last named string tag. The depth check below uses them to keep
        // whitespace text between elements out of the map.
        String currentParsingKey = "";
        String currentTag = "";
        int parsingLevel = 0;

        try {
            Map<String, String> result = new HashMap<String, String>();
            for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
                    eventType = xmlPullParser.next()) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    currentTag = xmlPullParser.getName();
                    if (currentTag.equals("string")) {
                        currentParsingKey = xmlPullParser.getAttributeValue(null, "name");
                        // A string tag without a name attribute leaves the key null, so its text
                        // is skipped below.
                        if (currentParsingKey != null) {
                            parsingLevel = xmlPullParser.getDepth();
                        }
                    }
                    break;
                case XmlPullParser.TEXT:
                    String currentValue = xmlPullParser.getText();

                    if (xmlPullParser.getDepth() == parsingLevel) {
                        // Blank or whitespace-only keys are rejected. Values are stored exactly as
                        // the parser reports them, without trimming.
                        if (currentParsingKey != null && currentParsingKey.trim().length() != 0) {
                            Logger.verbose(TAG, "new key-value:" + currentParsingKey + ":"
                                    + currentValue);
                            result.put(currentParsingKey, currentValue);
                        }
                    }
                    break;
                default:
                    break;
                }
            }
            return result;
        } catch (Exception ex) {
            Logger.warn(TAG, "File parse error:" + assetFile, ex);
        } finally {
            // Runs on both the success path and the exception path, so the reader is closed before
            // either return.
            closeQuietly(configReader);
        }

        return null;
    }

    private static void closeQuietly(InputStreamReader reader) {
        try {
            reader.close();
        } catch (IOException e) {
            Logger.verbose(TAG, "Close error", e);
        }
    }

    private static final String TAG = "Platform";

    /**
     * Preferences file and key shared by saveServerMode and getServerMode. Because of this,
     * getSenderId sees the mode saved by the last initialize even without a live instance.
     */
    private static final String PREF_PLATFORM = "com.dena.servermode";

    private static final String RALNEVAN_SERVERMODE = "RALNEVAN_SERVERMODE";

    private void saveServerMode(Context context, ServerMode serverMode) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_PLATFORM,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously, so the mode is on disk before initialize goes on.
        editor.putInt(RALNEVAN_SERVERMODE, serverMode.toInt());
        editor.commit();
        Logger.verbose(TAG, "ServerMode : " + serverMode.toString());
    }

    /**
     * Returns true only for a menu key event that carries the long-press flag, and only on the one
     * device model checked through Build.MODEL. Every other event returns false, so callers can
     * let it pass.
     */
    public static boolean shouldSuppressLongPress(KeyEvent event) {
        String model = Build.MODEL;
        if (model.equals("SC-03D")) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                    && (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) {
                Logger.debug(TAG, model + ":Suppressing LONG PRESS MENU key event.");
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up a resource by name in the current activity's package and needs a current activity
     * in ActivityStorage. When nothing is found it logs a warning and returns 0.
     * getSplashLayoutId, getCoinDrawableId and getGcIconDrawableId pass that 0 on to their
     * callers.
     */
    private int getResourceId(String resourceName, String resourceType) {
        int resourceId = 0;
        Activity context = ActivityStorage.getInstance().getCurrentActivity();
        resourceId = context.getResources().getIdentifier(resourceName, resourceType,
                context.getPackageName());
        if (resourceId == 0) {
            Logger.warn(
                    TAG,
                    "Could not found resource id for " + resourceName + ":" + resourceType + ":"
                            + context.getPackageName());
        }

        return resourceId;
    }

    /**
     * Returns the FCM sender ID from the config file, or the one for the stored server mode.
     */
    public static String getSenderId(Context context) {

        // A fcm_sender_id entry in ralnevan_config.xml takes precedence over the per-mode values
        // below.
        final Map<String, String> p = Platform.loadConfigMap(context, "ralnevan_config.xml");
        // This check comes before the stored mode, so the per-mode values apply only when the
        // asset is missing or has no such entry.
        if (p != null && p.containsKey("fcm_sender_id")) {
            return p.get("fcm_sender_id");
        }

        // Return correct senderID according to server mode
        ServerMode serverMode = getServerMode(context);
        // getServerMode falls back to PRODUCTION when nothing has been saved, so before the first
        // initialize the production value is returned. A mode without a case here gives an empty
        // string.
        switch (serverMode) {
        case PRODUCTION:
            return "YOUR_FCM_SENDER_ID_PRODUCTION";
        case SANDBOX:
            return "YOUR_FCM_SENDER_ID_SANDBOX";
        case RESERVED0:
            return "YOUR_FCM_SENDER_ID_RESERVED0";
        case RESERVED4:
            return "YOUR_FCM_SENDER_ID_RESERVED4";
        default:
            return "";
        }
    }

    /*
     * Loads the persistent device UUID.
     */
    private void loadUuid(Activity context, Ralnevan.Region region) {
        // A null result is stored as an empty string, so after initialize getUuid returns a string
        // rather than null.
        String uuidString = getDeviceUuid(context);
        if (uuidString == null) {
            Logger.error(TAG, "Unexpected error:UUID is null.");
            uuid = "";
            return;
        }
        uuid = uuidString;
    }

    /**
     * The steps run in a fixed order: region strings, server config and the saved mode, device and
     * app data, the hash and the splash flag, then listeners, the lifecycle handler, credentials,
     * the controllers, and last the ready flag. A region other than JP is logged, and
     * initialization goes on without region strings. initialized is set first, so it reads true
     * while later steps are still running and also if one of them throws.
     */
    final void initialize(Activity activity, String appId, Ralnevan.Region region,
            ServerMode serverMode, String clientId, String clientSecret, boolean showSplash) {
        this.activity = activity;
        this.appId = appId;
        this.serverMode = serverMode;
        this.region = region;
        this.initialized = true;

        switch (region) {
        case JP:
            Text.setInstance(JapanesePurchaseStrings.newInstance());
            break;
        default:
            Logger.error(TAG, "unknown region:" + region);
            break;
        }

        new JPServerConfig().setServerMode(serverMode);

        saveServerMode(activity.getApplicationContext(), serverMode);

    // calculate once here

        loadMacAddress(activity);
        // loadMacAddress has to run before this. loadDeviceId copies a non-empty MAC address into
        // deviceId and otherwise falls back to the persistent UUID.
        loadDeviceId(activity);
        loadUuid(activity, region);
        loadCarrierName(activity);
        loadAppVersion(activity);
        calcMarketCode(activity, region);

        loadAndroidId(activity);
        // appId is passed as the id part of the hash. getGeneratedHash later returns the stored
        // result.
        computeHash(appId, clientSecret);

        enablePlayableWithoutLogin();

        BalanceController.createInstance();

        platformListeners = new HashMap<Activity, Set<Ralnevan.PlatformListener>>();

        // Platform's lifecycle and dialog methods forward to this handler. Calling them before
        // initialize finds the field still unset.
        lifecycleHandler = new JPPlatform(activity);

        ready = false;

        // Save session state here

        SessionState.createInstance().storeCredentials(clientId, clientSecret);

        JPServerConfig jpServerConfig = new JPServerConfig();
        jpServerConfig.setServerMode(serverMode);
        ServerConfig.setServerConfig(jpServerConfig);
        try {
            final JPLoginController controller = new JPLoginController();
            // Whatever thread delivers the ad id, hiding the login dialog and reporting
            // initialization both run on the UI thread, posted through the stored activity.
            AdIdHelper.requestAdId(this.activity, new AdIdHelper.OnAdIdListener() {
                @Override
                public void onAdIdReceived(String adId) {
                    Logger.verbose(TAG, "getAdvertisingInfo for reportInitializeWithHttpClient");
                    Platform.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            controller.hideLoginDialog();
                            controller.reportInitialize();
                        }
                    });
                }
            });
            controller.setConsumerInfo(clientId, clientSecret);
            // The splash layout is looked up by name. If it is missing, getSplashLayoutId returns
            // 0, and that 0 is what gets passed here.
            if (showSplash) {
                controller.showSplashScreen(getInstance().getSplashLayoutId());
            }
            LoginController.setInstance(controller);
            ConfirmDialogController.setInstance(new JPConfirmDialogController());
            WebDialogController.setInstance(new JpWebDialogController());
        } catch (SDKException e) {
            Logger.warn(TAG, "initialize error:", e);
        }
        Logger.info(TAG, "Client Type:\t" + BuildInfo.getTarget());
        Logger.info(TAG, "SDK Version:\t"
                + BuildInfo.getSdkVersion());
        Logger.info(TAG, "Build Hash:\t\t"
                + BuildInfo.getBuildHash());
        Logger.info(TAG, "Server Mode:\t" + serverMode + "("
                + serverMode.ordinal() + ")");
        Logger.info(TAG, "App ID:\t\t\t" + appId);
        Logger.info(TAG, "OS Type:\t\t" + "android");
        setReady(true);
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * Get the server mode setting.
     *
     * @param context
     *            the application context
     * @return the server mode
     */
    private static ServerMode getServerMode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_PLATFORM,
                Context.MODE_PRIVATE);
        // Falls back to PRODUCTION's integer value when saveServerMode has never run for this app.
        return ServerMode.fromInt(preferences.getInt(RALNEVAN_SERVERMODE,
                ServerMode.PRODUCTION.toInt()));
    }

    /**
     * Get an instance of the platform objec.
     *
     * @return the platform instance
     */
    public static Platform getInstance() {
        if (instance == null) {
            // The exception is logged, not thrown, to record the caller's stack. The caller still
            // gets null back.
            Logger.info(TAG, "Platform's instance is not created yet.", new IllegalStateException());
        }
        return instance;
    }

    /**
     * This method removes all Ralnevan.PlatformListeners for an Activity.
     */
    private synchronized void removeActivityListeners(Activity activity) {
        // Drops the activity's whole set in one step. onDestroy calls this so that listeners of a
        // destroyed activity are no longer reached through the map.
        Set<Ralnevan.PlatformListener> activityListeners = platformListeners.remove(activity);
        if (activityListeners == null) {
            Logger.warn(TAG, "We could not find the activity to remove:" + activity);
        } else {
            for (Ralnevan.PlatformListener listener : activityListeners) {
                Logger.debug(TAG, "REMOVED: " + listener);
            }
        }
    }


    public static String getDeviceModel() {
        return Build.DEVICE;
    }

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isGoogleMarket() {
        return getInstance().getMarketCode() == Ralnevan.MarketCode.GOOGLE_ANDROID_MARKET;
    }

    public String getDeviceUuid(Context context) {
        return PersistentUuid.getInstance().getUuid(context).toString();
    }

/*
 * Initializes event reporting when the server provides an analytics URL.
 */
    public void initAnalytics(Activity activity) {
        try {

            // EventReporter and the heartbeat start only when the server config gives a non-empty
            // URL. EventReporter gets the application context of the activity stored by
            // initialize, while the heartbeat is started with the activity argument.
            String analyticsUrl = ServerConfig.getInstance().getAnalyticsUrl();
            if (analyticsUrl != null && analyticsUrl.length() > 0) {
                EventReporter.initialize(this.activity.getApplicationContext(),
                        analyticsUrl);
                HeartbeatController.start(activity);
                HeartbeatController heartbeat = HeartbeatController.getInstance();
                heartbeat.startHeartbeat();
            } else {
                Logger.verbose(TAG, "The server doesn't support analytics.");
            }
        } catch (SDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null listener throws IllegalArgumentException, and an activity's set is created on first
     * use. Sameness follows the listener's equals and hashCode. Adding the same listener twice for
     * one activity logs a warning and keeps a single entry, while one listener can be held under
     * several activities.
     */
    public  synchronized void addPlatformListener(Activity activity, Ralnevan.PlatformListener listener) {
        if (listener != null) {
            Set<Ralnevan.PlatformListener> activityPlatformListeners = platformListeners.get(activity);
            if (activityPlatformListeners == null) {
                activityPlatformListeners = new HashSet<Ralnevan.PlatformListener>();
                platformListeners.put(activity, activityPlatformListeners);
            }

            if (activityPlatformListeners.contains(listener)) {
                Logger.warn(TAG, "Skipping duplicated addPlatformListener(" + activity + ", "
                        + listener);
            } else {
                activityPlatformListeners.add(listener);
            }
        } else {
            throw new IllegalArgumentException("listener is null.");
        }
    }

    /**
     * The market code defaults to RALNEVAN. A missing file, a setInput failure or an exception while
     * parsing all reset it to RALNEVAN, discarding any value read so far.
     */
    public void calcMarketCode(Activity activity, Ralnevan.Region region) {

        // Reads billing_config.xml. Each non-blank text inside a marketCode element overwrites the
        // field, so the last one wins. Whitespace-only text is skipped, so whitespace after an
        // element doesn't reach fromString. Values go to MarketCode.fromString untrimmed.
        Ralnevan.MarketCode newMarketCode = Ralnevan.MarketCode.RALNEVAN;
        XmlPullParser xmlPullParser = Xml.newPullParser();

        AssetManager assets = activity.getResources().getAssets();

        InputStream billingConfig = null;
        try {
            billingConfig = assets.open("billing_config.xml");
        } catch (IOException e) {
            Logger.verbose(TAG, "Billing configuration file not found.", e);

            marketCode = newMarketCode;
            return;
        }

        InputStreamReader billingConfigReader = new InputStreamReader(billingConfig);

        try {
            xmlPullParser.setInput(billingConfigReader);
        } catch (XmlPullParserException e) {
            Logger.verbose(TAG, "Billing configuration file parse error.", e);

            marketCode = newMarketCode;
            return;
        }

        String currentTag = "";
        try {
            for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
                    eventType = xmlPullParser.next()) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    currentTag = xmlPullParser.getName();
                    break;
                case XmlPullParser.TEXT:
                    String currentValue = xmlPullParser.getText();
                    if (currentValue.trim().length() == 0) {
                        break;
                    }
                    if (currentTag.equals("marketCode")) {
                        marketCode = Ralnevan.MarketCode.fromString(currentValue);
                    }
                    break;
                default:
                    break;
                }
            }
        } catch (Exception ex) {
            Logger.warn(TAG, "Billing configuration file parse error.", ex);

            marketCode = newMarketCode;
            return;
        }
        Logger.debug(TAG, "calcMarketCode:Application's market code=" + marketCode);
    }

/*
 * Runs initialize on the UI thread and waits until it has finished.
 */
    public void initializeAsync(final Activity activity, final String appId,
            final Ralnevan.Region region, final ServerMode serverMode, final String clientId,
            final String clientSecret, final boolean showSplash) {
        // Blocks the caller until initialize has finished on the UI thread. When the caller is
        // already on the UI thread, runOnUiThread runs the task at once, so the latch is released
        // before await is reached. An interrupt is printed, and the method returns without waiting
        // further.
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    initialize(activity, appId, region, serverMode, clientId, clientSecret,
                            showSplash);
                    latch.countDown();
                }
            });
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void showDialog(OnDialogComplete listener) throws SDKException {
        lifecycleHandler.showDialog(listener);
    }

    public void showDialogWithKey(String key, OnDialogComplete listener) throws SDKException {
        lifecycleHandler.showDialogWithKey(key, listener);
    }
    /**
     * Computes the hash value from the given id and the client secret.
     */
    public void computeHash(String clientId, String clientSecret) {
        // The id is prefixed with a fixed label before hashing with the client secret. A null or
        // empty result is stored as an empty string, so getGeneratedHash doesn't return null after
        // this runs.
        generateHash =
                CryptoUtils.hmacSha1Base64(clientSecret, "sdk_string_for_generate_hash:" + clientId);
        if (TextUtils.isEmpty(generateHash)) {
            generateHash = "";
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setGcIconState(int state) {
        this.gcIconState = state;
    }

    public void loadAndroidId(Activity activity) {
        androidId = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Settings.Secure.getString can return null; that case is stored as an empty string, like
        // the other identifiers.
        if (androidId == null) {
            androidId = "";
        }
    }

    public synchronized void removePlatformListener(Activity activity,
            Ralnevan.PlatformListener listener) {
        // Removing a listener that isn't in the set does nothing. An activity with no set only
        // logs a warning, and any exception is logged and swallowed.
        try {
            Set<Ralnevan.PlatformListener> currentListeners = platformListeners.get(activity);
            if (currentListeners == null) {
                Logger.warn(TAG, "The activity(" + activity
                        + ") is not handled in Ralnevan Native SDK.");
            } else {
                currentListeners.remove(listener);
            }
        } catch (Exception e) {
            Logger.error(TAG, "json serialize error:" + e.getMessage());

        }
    }

    public void removeDialog(OnDialogComplete listener) throws SDKException {
        lifecycleHandler.removeDialog(listener);
    }

    /*
     * Initializes FCM, either as the default app or under a name derived from
     * the package name, and registers for remote notifications.
     */

    public void initFcm(boolean isPopup) {

        // Uses the current activity from ActivityStorage, not an argument, so one must be
        // registered before this is called.
        Activity activity = ActivityStorage.getInstance().getCurrentActivity();

        String senderId = getSenderId(activity.getApplicationContext());
        Logger.debug(TAG, " Sender id = " + senderId);

        // The value from getSenderId is used as the options' application id. It can be an empty
        // string when the saved mode has no case in getSenderId.
        FirebaseOptions fcmOption =
                new FirebaseOptions.Builder().setApplicationId(senderId).build();

        // Without popup, the default app is created only when no FirebaseApp exists at all. With
        // popup, an app named after the package is created unless one with that exact name already
        // exists, so repeated calls don't create duplicates. Example: package a.b gives
        // a.b.mbga_fcm.
        if (!isPopup) {
            if (FirebaseApp.getApps(activity.getApplicationContext()).isEmpty()) {
                Logger.debug(TAG, "FCM system is initialize. (DEFAULT)");
                FirebaseApp.initializeApp(activity.getApplicationContext(), fcmOption);
            }
        } else {
            String fcmName = activity.getPackageName() + ".mbga_fcm";
            boolean isFcm = false;

            if (!FirebaseApp.getApps(activity).isEmpty()) {
                // check created FCM instance
                for (FirebaseApp firebaseApp : FirebaseApp.getApps(activity)) {
                    if (fcmName.equals(firebaseApp.getName())) {
                        isFcm = true;
                    }
                }
            }
            if (!isFcm) {
                Logger.debug(TAG, "FCM system is initialize. (" + fcmName + ")");
                // if not created FCM instance
                FirebaseApp.initializeApp(activity.getApplicationContext(), fcmOption, fcmName);
            }
        }

        // Register for remote notifications
        RemoteNotificationController.enableRemoteNotification(activity.getApplicationContext());

        // fetch a FCM registration id
        RemoteNotificationController.fetchToken(activity.getApplicationContext(), null);
    }

    /**
     * Needs loadMacAddress to have run. A non-empty MAC address becomes the device id; otherwise
     * the persistent UUID string does, and the fixed fallback is used only when that string is
     * null. On API 23 and later the MAC address is set to empty, so the UUID path is taken.
     */
    public void loadDeviceId(Activity activity) {
        String fallbackId = "DEAD-BEEF";
        if (macAddress != null && macAddress.length() > 0) {
            deviceId = macAddress;
        } else {
            Logger.info(TAG, "device has no Telephony or Wifi id");
            String uuid = getDeviceUuid(activity);
            if (uuid != null) {
                deviceId = uuid;
            } else {
                Logger.error(TAG, "Unexpected error:UUID is null.");
                deviceId = fallbackId;
            }
        }
    }

    public int getSplashLayoutId() {
        int resourceId = getResourceId("ralnevan_splash", "layout");
        return resourceId;
    }

    public void loadCarrierName(Activity activity) {
        TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
        String carrier = telManager.getNetworkOperatorName();
        // A null or empty operator name is stored as "unknown", so getCarrierName doesn't return
        // an empty value after this runs.
        if (carrier != null && carrier.length() > 0) {
            carrierName = carrier;
        } else {
            carrierName = "unknown";
        }
    }

    public int getCoinDrawableId() {
        int resourceId = getResourceId("ralnevan_coin_white", "drawable");

        return resourceId;

    }

    /**
     * On API 23 (M) and later the MAC address is set to empty without asking Wi-Fi. On earlier
     * versions, a SecurityException or a null result also ends as an empty string, so after this
     * returns macAddress is not null.
     */
    public void loadMacAddress(Activity activity) {
        /*
         * We can only access the WifiManager for android version < 6.0 Retrieve
         * Mac Address from WifiManager.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            macAddress = "";
        } else {
            try {
                WifiManager wifiManager = null;
                wifiManager =
                        (WifiManager) activity.getApplicationContext().getSystemService(
                                Context.WIFI_SERVICE);
                WifiInfo wInfo = wifiManager.getConnectionInfo();
                macAddress = wInfo.getMacAddress();
            } catch (SecurityException ex) {
                Logger
                        .info(
                                TAG,
                                "Could not get MAC Address.  The app does not have ACCESS_WIFI_STATE permission.");
                Logger.verbose(TAG, "The exception is:", ex);
            }

            if (macAddress == null) {
                macAddress = "";
            }
        }
    }

    public int getGcIconDrawableId() {
        int resourceId = getResourceId("ralnevan_gc_icon", "drawable");

        return resourceId;

    }

    /**
     * On NameNotFoundException the fields keep their earlier values. Before the first successful
     * call those are 0 and null.
     */
    public void loadAppVersion(Activity activity) {
        String packageName = activity.getPackageName();
        Logger.debug(TAG, "calcAppVersion:Application's package name=" + packageName);
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_META_DATA);

            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG, "AppVersion error:" + packageName, e);
        }
        Logger.debug(TAG, "calcAppVersion:Application version=" + versionCode);
    }

    public void onStart(Activity activity) {
        lifecycleHandler.onStart(activity);
    }

    public boolean isReady() {
        return ready;
    }

    public String getAppId() {
        return appId;
    }

    public void onCreate(Activity activity) {
        lifecycleHandler.onCreate(activity);
    }

    public String getPackageName() {
        Activity activity = ActivityStorage.getInstance().getCurrentActivity();
        return activity.getComponentName().getPackageName();

    }

    /**
     * Failures of the login controller and of the badge refresh are caught separately, so the
     * lifecycle handler and the heartbeat still run. The heartbeat restarts only when
     * HeartbeatController returns an instance.
     */
    public void onResume(Activity activity) {
        try {
            LoginController.getInstance().pause();

        } catch (SDKException e1) {
            Logger.error(TAG, "LoginController.onResume() failure.");
        }

        try {

            CommunityButtonController btnController =
                    CommunityButtonController.getInstance();
            btnController.loadBadge();

        } catch (RuntimeException e2) {
            Logger.debug(TAG, "Could not update notification badge.");
        }
        lifecycleHandler.onResume(activity);
        final HeartbeatController h = HeartbeatController.getInstance();
        if (h != null) {
            h.startHeartbeat();
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void onPause(Activity activity) {
        lifecycleHandler.onPause(activity);
        // Pending heartbeat events are flushed on pause, but only when a heartbeat instance
        // exists.
        final HeartbeatController h = HeartbeatController.getInstance();
        if (h != null) {
            h.flushEvents();
        }
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void onDestroy(Activity activity) {
        // The activity's listeners are removed before the handler receives onDestroy.
        removeActivityListeners(activity);
        lifecycleHandler.onDestroy(activity);
    }

    public String getUuid() {
        return uuid;
    }

    public void onSaveState(Activity activity) {
        lifecycleHandler.onRestart(activity);
    }

    // Returns "" if we have no calculated hash
    public String getGeneratedHash() {
        return generateHash;
    }

    public void onActivityEnd(Activity activity) {
        lifecycleHandler.onActivityEnd(activity);
    }

    public String getSdkVersion() {
        return BuildInfo.getSdkVersion();
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }


    /**
     * Returns null when initialize hasn't run or the current activity has no listener set. This
     * method takes no lock itself; copyActiveListeners calls it while holding the instance lock.
     */
    protected Set<Ralnevan.PlatformListener> getActiveListeners() {
        Set<Ralnevan.PlatformListener> activeListeners = null;
        if (initialized) {
            Activity currentActivity = ActivityStorage.getInstance().getCurrentActivity();
            activeListeners = platformListeners.get(currentActivity);
            if (activeListeners == null) {
                Logger.warn(TAG, "Please setup login listener.");
            }
        } else {
            Logger.warn(TAG, "Please initialize Ralnevan.");
        }

        return activeListeners;
    }

    /**
     * Returns a new set that is never null; it is empty where getActiveListeners gives null.
     * Callers can iterate it while other threads add or remove listeners.
     */
    public synchronized Set<Ralnevan.PlatformListener> copyActiveListeners() {
        Set<Ralnevan.PlatformListener> activeListeners = getActiveListeners();
        Set<Ralnevan.PlatformListener> listenersCopy = new HashSet<Ralnevan.PlatformListener>();
        if (activeListeners != null) {
            listenersCopy.addAll(activeListeners);
        }
        return listenersCopy;
    }


    /**
     * Copies the listeners of every activity under the lock, then calls them outside it, so a
     * callback can add or remove listeners. Because a list is used, a listener registered under
     * two activities is called twice.
     */
    public void notifySplashComplete() {
        List<Ralnevan.PlatformListener> listeners = new ArrayList<Ralnevan.PlatformListener>();
        synchronized (this) {
            for (Set<Ralnevan.PlatformListener> listenerSet : platformListeners.values()) {
                listeners.addAll(listenerSet);
            }
        }
        for (Ralnevan.PlatformListener listener : listeners) {
            listener.onSplashComplete();
        }
    }

    public Ralnevan.MarketCode getMarketCode() {
        return marketCode;
    }

    public int getSplashState() {
        return splashState;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Platform lifecycle handler.
     */
    public interface LifecycleHandler {
        /**
         * initialize installs a JPPlatform as this handler. Platform's onCreate, onStart,
         * onResume, onPause, onDestroy and onActivityEnd forward here, as do the three dialog
         * methods. onSaveState forwards to onRestart.
         */
        public void onResume(Activity activity);

        public void onPause(Activity activity);

        public void onDestroy(Activity activity);

        public void onStart(Activity activity);

        public void onActivityEnd(Activity activity);

        public void onRestart(Activity activity);

        public void onCreate(Activity activity);

        public void showDialog(Service.OnDialogComplete onDialogComplete) throws SDKException;

        public void showDialogWithKey(String key, Service.OnDialogComplete onDialogComplete)
                throws SDKException;

        public void removeDialog(Service.OnDialogComplete onDialogComplete) throws SDKException;
    }
}
