package com.ralnevan.android;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.webkit.CookieSyncManager;

import com.ralnevan.android.ad.advertisingid.AdIdHelper;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.notification.NotificationCenter;
import com.ralnevan.android.ui.PartialViewController;
import com.ralnevan.android.utils.BuildInfo;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.Logger;
import com.ralnevan.android.utils.RemoteLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class Ralnevan
 *
 * Main class of Ralnevan SDK. You have to call initialize() to use Ralnevan SDK
 *
 */
public class Ralnevan {
    /**
     *
     * @brief Listener to get notification about Ralnevan SDK
     *
     */
    public static interface PlatformListener {
        /**
         *
         * @brief Called when user needs to login
         *
         */
        void onLoginRequired();
        /**
         *
         * @brief Called when user has success login
         *
         * @param accessToken Access token
         */
        void onLoginComplete(String accessToken);
        /**
         *
         * @brief Called when user has canceled login
         *
         */
        void onLoginCancel();
        /**
         *
         * @brief Called when the splash screen has completed
         *
         */
        void onSplashComplete();
        /**
         *
         * @brief Called when an error has occured
         *
         * @param error Error object
         */
        void onLoginError(Error error);
    }
    /**
     *
     *  @enum Region
     *  Regional configuration for SDK.  Available settings are as follows:
     *    Region.JP:(JAPAN)
     *
     */
    public static enum Region {
        JP;
        /**
         *
         *  Returns a SDK Region object from an integer association.
         *  @param ord Integer associate with a SDK Region
         *  @return SDK Region object
         *
         */
        public static Region fromInt(int ord) {
            for (Region region: Region.values()) {
                if (ord == region.ordinal()) { return region; }
            }
            Logger.error("Ralnevan", "unknown region:" + ord);
            return JP;
        }
        /**
         *
         *  Returns a SDK Region object from a string association.
         *  @param str String associate with a SDK Region
         *  @return SDK Region object
         *
         */
        public static Region fromString(String str) {
            for (Region region: Region.values()) {
                if (str.equals(region.toString())) { return region; }
            }
            Logger.error("Ralnevan", "unknown region:" + str);
            return JP;
        }
        /**
         *
         *  Returns a SDK Region String association.
         *
         *  @return String associate with this SDK Region
         *
         */
        public final String toString() {
            switch (this) {
            case JP:
                return "JP";
            default:
                return "JP";
            }
        }
    }
    /**
     *
     *  @enum MarketCode
     *  Market Code Parameter that specifies which authorization system to
     *  use. Available settings:
     *      RALNEVAN
     *      GOOGLE_ANDROID_MARKET
     *
     */
    public static enum MarketCode {
        RALNEVAN,
        GOOGLE_ANDROID_MARKET;
        /**
         *
         *  Returns a SDK MarketCode object from a string association.
         *  @param code String associate with a SDK MarketCode
         *  @return SDK MarketCode object
         *
         */
        public static MarketCode fromString(String code) {
            if (code != null && code.trim().length() != 0) {
                String lowerCased = code.trim().toLowerCase(Locale.US);
                if (lowerCased.equals("amkt")) {
                    return GOOGLE_ANDROID_MARKET;
                } else if (lowerCased.equals("mbga")) {
                    return RALNEVAN;
                } else {
                    Logger.warn("Ralnevan", "unknown market code:" + code);
                    return RALNEVAN;
                }
            } else {
                return RALNEVAN;
            }
        }
        /**
         *
         *  Returns a SDK MarketCode String association.
         *
         *  @return String associate with this SDK MarketCode
         *
         */
        public final String toString() {
            switch (this) {
            case GOOGLE_ANDROID_MARKET:
                return "amkt";
            case RALNEVAN:
                return "mbga";
            default:
                return "mbga";
            }
        }
        /**
         *
         *  Returns a SDK MarketCode Short String association.  The short string
         *  returned is either "am" for GOOGLE_ANDROID_MARKET or "dena" for RALNEVAN.
         *
         *  @return String associate with this SDK MarketCode
         *
         */
        public final String toShortString() {
            switch (this) {
            case GOOGLE_ANDROID_MARKET:
                return "am";
            case RALNEVAN:
                return "dena";
            default:
                return "dena";
            }
        }
    }
    /**
     *
     *  @enum ServerMode
     *
     */
    public static enum ServerMode {
        SANDBOX, PRODUCTION,
        UNKNOWN, RESERVED0, RESERVED1, RESERVED2, RESERVED3, RESERVED4, RESERVED5, RESERVED6;
        /**
         *
         *  Returns a SDK ServerMode object from an integer association.
         *  @param ord Integer associate with a SDK ServerMode
         *  @return SDK ServerMode object
         *
         */
        public static ServerMode fromInt(int ord) {
            if (ord == SANDBOX.ordinal()) { return SANDBOX; }
            if (ord == PRODUCTION.ordinal()) { return PRODUCTION; }
            if (ord == RESERVED0.ordinal()-1) { return RESERVED0; }
            if (ord == RESERVED1.ordinal()-1) { return RESERVED1; }
            if (ord == RESERVED2.ordinal()-1) { return RESERVED2; }
            if (ord == RESERVED3.ordinal()-1) { return RESERVED3; }
            if (ord == RESERVED4.ordinal()-1) { return RESERVED4; }
            if (ord == RESERVED5.ordinal()-1) { return RESERVED5; }
            if (ord == RESERVED6.ordinal()-1) { return RESERVED6; }
            Logger.warn("Ralnevan", "unknown server mode:" + Integer.toString(ord));
            return UNKNOWN;
        }
        /**
         *
         *  Returns the integer association of this SDK ServerMode.
         *
         *  @return Integer associate with this SDK ServerMode, -1 for UNKNOWN
         *
         */
        public final int toInt() {
            switch (this) {
            case SANDBOX:
                return 0;
            case PRODUCTION:
                return 1;
            case RESERVED0:
                return 2;
            case RESERVED1:
                return 3;
            case RESERVED2:
                return 4;
            case RESERVED3:
                return 5;
            case RESERVED4:
                return 6;
            case RESERVED5:
                return 7;
            case RESERVED6:
                return 8;
            default:
                return -1;
            }
        }
    }
    /**
     *
     * @brief Called when the SDK has finished handling the event
     *
     */
    public static interface OnLogoutComplete {
        /**
         *
         * @brief Called when SDK logout was successful
         *
         */
        void onSuccess();
        /**
         *
         * @brief Called when SDK logout was canceled or unsuccessful
         *
         */
        void onCancel();
    }
    /**
     *
     * @brief Called when the SDK has finished registering the nickname
     *
     */
    public static interface OnNicknameRegistrationComplete {
        /**
         *
         * @brief Called when the SDK has finished registering the nickname
         *
         * @param onRegisterSuccess If the nickname registration was
         * successful or not
         */
        void onSuccess(boolean onRegisterSuccess);
    }

    /**
     *
     * @brief Called when the SDK has finished handling the event
     *
     */
    public static interface OnUpgradeDialogComplete {
        /**
         *
         * @brief Called when Upgrade dialog has been closed.
         *
         */
        void onDismiss();
    }

    /**
     *
     * @brief Target grade for a user upgrade
     *
     */
    public static enum TargetUserGrade {
        DEFAULT,
        GRADE2,
        GRADE3;

        public final String toString() {
            switch (this) {
            case GRADE2:
                return "2";
            case DEFAULT:
            case GRADE3:
                return "3";
            default:
                Logger.error("Ralnevan", "unknown grade:" + this);
                return "3";
            }
        }
    }

    private static void loadDevelopmentHostConfig(Region region, ServerMode mode,
            JSONObject developmentConfig) {
        // the development host config is only applied outside production
        if (mode == ServerMode.PRODUCTION) {
            Logger.verbose("Ralnevan", "loadHostConfigForDevelopment skiped."
                    + "  servermode is mismatch:" + mode);
            return;
        }
        if (developmentConfig == null) {
            Logger.verbose("Ralnevan", "Internal development config not found.");
            return;
        }
        try {
            JSONObject data = developmentConfig.getJSONObject("regions")
                    .getJSONObject(region.toString()).getJSONObject("hostConfig");
            try {
                ServerConfig.getInstance().loadConfigFromJson(data);
            } catch (SDKException e) {
                Logger.error("Ralnevan", "ServerConfig is not initialized.", e);
            }
        } catch (JSONException e) {
            Logger.verbose("Ralnevan", "loadHostConfigForDevelopment does not complete:",
                    e);
        }
    }

    private static void applyDevelopmentConfig(JSONObject developmentConfig) {
        //for Debug build

        if (BuildInfo.isDebugBuild()) {
            if (developmentConfig != null) {
                Logger.setDebugEnabled(
                        developmentConfig.optBoolean("DebugLogEnabled",
                                false));
                Logger.setVerboseEnabled(developmentConfig.optBoolean(
                        "VerboseLogEnabled", false));
            } else if (hasDebugFlagFile()){
                Logger.setDebugEnabled(true);
            }
        } else if (hasDebugFlagFile()){ //for Release build
            Logger.setDebugEnabled(true);
        }
        if (developmentConfig != null) {
            try {
                int gcBucketId = developmentConfig.getInt("BucketID");
                Platform.getInstance().setGcIconState(gcBucketId);
            } catch (JSONException e) {
               // nop
            }
        }

    }
    /**
     *
     * @brief Checks if Ralnevan SDK is ready.
     *
     * @return true if SDK is ready
     * @return false when SDK is not ready
     *
     *
     */
    
    public static boolean isSdkReady() {
        return Platform.isInstanceCreated()
                && Platform.getInstance().isReady();
    }
    /**
     *
     * @brief Adds callback to listen to incoming SDK notifications
     *
     * @param activity Activity for identifying which Activity that called this function
     * @param listener Listener implementation
     *
     */
    
    public static void addPlatformListener(Activity activity, PlatformListener listener) {
        if (!Platform.isInstanceCreated()) {
            Logger.error("Ralnevan", "addPlatformListener()",
                    new SDKException("Ralnevan system is not initialized."));
        } else {
            Platform.getInstance().addPlatformListener(activity, listener);
        }
    }

    /*
     * Reads the internal development config from external storage.
     */
    public static JSONObject readInternalConfig() {
        StringBuffer result = new StringBuffer();
        BufferedReader reader = null;
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/.ralnevan.debug.internal.json";
        File localFile = new File(filePath);
        if (localFile.exists()) {
            try {
                reader = new BufferedReader(new FileReader(filePath));
                while (reader.ready()) {
                    result.append(reader.readLine());
                }
            } catch (FileNotFoundException e) {
                Logger.verbose("Ralnevan", "file read error:", e);
            } catch (IOException e) {
                Logger.verbose("Ralnevan", "file read error:", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Logger.verbose("Ralnevan", "file read error:", e);
                    }
                }
            }
        } else {
            Logger.verbose("Ralnevan", "internal config file not found");
            return null;
        }
        try {
            return new JSONObject(result.toString());
        } catch (JSONException e) {
            Logger.error("Ralnevan", "json serialize error:", e);
            return null;
        }
    }

    private static boolean hasDebugFlagFile() {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/.ralnevan.debug";
        File localFile = new File(filePath);
        if (localFile.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * @brief Checks the login status on the current activity
     *
     */
    
    public static void checkLoginStatus() {
        if (!ActivityStorage.isInstanceCreated()) {
            throw new IllegalStateException("Ralnevan system is not initialized");
        }
        final Activity activity = ActivityStorage.getInstance().getCurrentActivity();
        if (activity == null) {
            Logger.error("Ralnevan", "Ralnevan.checkLoginStatus() failure.");
            return;
        }
        AdIdHelper.requestAdId(activity, new AdIdHelper.OnAdIdListener() {
            @Override
            public void onAdIdReceived(String aid) {
                Logger.verbose("Ralnevan", "getAdvertisingInfo for checkLoginStatus");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LoginController.getInstance().showLoginDialog();
                        } catch (SDKException e) {
                            Logger.error("Ralnevan",
                                    "Ralnevan.checkLoginStatus() failure.", e);
                        }
                    }
                });
            }
        });
    }
    /**
     *
     * @brief Returns current Android activity
     *
     * @return current activity
     *
     */
    
    public static Context getCurrentActivity() {
        if (!ActivityStorage.isInstanceCreated()) {
            Logger.warn("Ralnevan", "getCurrentActivity()",
                    new SDKException("Ralnevan system is not initialized."));
            return null;
        } else {
            return ActivityStorage.getInstance().getCurrentActivity();
        }
    }
    /**
     *
     * @brief Returns the market code
     *
     * @return market code (e.g."amkt" for Google Android Market)
     *
     */
    
    public static MarketCode getMarketCode() {
        if (!Platform.isInstanceCreated()) {
            Logger.warn("Ralnevan", "getMarketCode()",
                    new SDKException("Ralnevan system is not initialized."));
            return null;
        }
        return Platform.getInstance().getMarketCode();
    }
    /**
     *
     * @brief Returns SDK version
     *
     * @return current SDK version
     *
     */
    
    public static String getSdkVersion() {
        if (!Platform.isInstanceCreated()) {
            Logger.warn("Ralnevan", "getSdkVersion()",
                    new SDKException("Ralnevan system is not initialized."));
            return null;
        }
        return Platform.getInstance().getSdkVersion();
    }
    /**
     *
     * @brief Hides SDK splash screen
     *
     */
    
    public static void hideSplashScreen() {
        try {
            LoginController.getInstance().hideSplashScreen();
        } catch (SDKException e) {
            Logger.error("Ralnevan", "Ralnevan.hideSplashScreen failure.", e);
        }
    }
    /**
     *
     * @brief Initializes SDK with async mode
     *
     * @param region Region Select region for SDK (e.g. Region.JP for Japan)
     * @param serverMode ServerMode Select server mode for SDK (e.g. ServerMode.PRODUCTION for production mode)
     * @param version String
     * @param partnerId String
     * @param partnerKey String
     * @param activity Activity
     *
     */
    
    public static void initialize(Region region, ServerMode serverMode, String version,
            String partnerId, String partnerKey, Activity activity) {
        initialize(region, serverMode, version, partnerId, partnerKey, activity, true);
    }
    /**
     *
     * @brief Initializes SDK
     *
     *
     * @param region Region Select region for SDK (e.g. Region.JP for Japan)
     * @param serverMode ServerMode Select server mode for SDK (e.g. ServerMode.PRODUCTION for production mode)
     * @param version String
     * @param partnerId String
     * @param partnerKey String
     * @param activity Activity
     * @param asynced boolean true: async mode, false: sync mode
     *
     */
    
    public static void initialize(Region region, ServerMode serverMode, String version,
            String partnerId, String partnerKey, Activity activity, boolean asynced) {
        
        if ((Platform.isInstanceCreated())
                && (Platform.getInstance().isInitialized())) {
            Logger.warn("Ralnevan", "You cannot call Ralnevan.initialize() twice.");
        }
        Platform.createInstance();
        JSONObject developmentConfig = readInternalConfig();
        applyDevelopmentConfig(developmentConfig);
        Logger.verbose("Ralnevan", "developmentConfig:" + developmentConfig);
        ActivityStorage.createInstance();
        pushActivity(activity);
        CookieSyncManager.createInstance(activity.getApplication().getApplicationContext());
        CallbackRegistry.createInstance();
        BuildInfo.initialize();
        Platform.getInstance().initializeAsync(activity, partnerKey, region, serverMode, version,
                partnerId, asynced);
        Platform.getInstance().initAnalytics(activity);
        RemoteLogger.init();
        loadDevelopmentHostConfig(region, serverMode, developmentConfig);
        NotificationCenter.initialize();
    }
    /**
     *
     * @brief Checks if root activity was paused
     *
     * @return true if root activity was paused
     * @return false if root activity was not paused
     *
     */
    
    public static boolean isRootActivityPaused() {
        return !ActivityStorage.getInstance().isRootActivityActive();
    }
    /**
     *
     * @brief Tells SDK about lifecycle of application
     *
     * @param activity Activity
     *
     */
    
    public static void onCreate(Activity activity) {
        if (!ActivityStorage.isInstanceCreated()) {
            Logger
                    .error("Ralnevan", "onCreate()", new SDKException(
                            "Ralnevan system is not initialized."));
        } else {
            ActivityStorage.getInstance().onCreate(activity);
            Platform.getInstance().onStart(activity);
        }
    }
    /**
     *
     * @brief Tells SDK about lifecycle of application
     *
     * @param activity Activity
     *
     */
    
    public static void onDestroy(Activity activity) {
        if (!ActivityStorage.isInstanceCreated()) {
            Logger.error("Ralnevan", "onDestroy()", new SDKException(
                    "Ralnevan system is not initialized."));
        } else {
            if (GoogleInAppBillingV3Controller.isInstanceCreated()) {
                GoogleInAppBillingV3Controller.getInstance().hideProgress();
            }
            ActivityStorage.getInstance().onDestroy(activity);
            Platform.getInstance().onActivityEnd(activity);
        }
    }
    /**
     *
     * @brief Tells SDK about lifecycle of application
     *
     * @param activity Activity
     *
     */
    
    public static void onPause(Activity activity) {
        if (!ActivityStorage.isInstanceCreated()) {
            Logger.error("Ralnevan", "onPause()", new SDKException(
                    "Ralnevan system is not initialized."));
            return;
        }
        
        ActivityStorage.getInstance().onPause(activity);
        Platform.getInstance().onPause(activity);
        try {
            LoginController.getInstance().suspend();
            WebDialogController.getInstance().dismiss();
        } catch (SDKException e) {
            Logger.error("Ralnevan", "Ralnevan.onPause() failure.");
        }
    }
    /**
     *
     * @brief Tells SDK about lifecycle of application
     *
     * @param activity Activity
     *
     */
    
    public static void onRestart(Activity activity) {
        if (!ActivityStorage.isInstanceCreated()) {
            Logger.error("Ralnevan", "onRestart()", new SDKException(
                    "Ralnevan system is not initialized."));
        } else {
            ActivityStorage.getInstance().onRestart(activity);
            Platform.getInstance().onSaveState(activity);
        }
    }
    /**
     *
     * @brief Tells SDK about lifecycle of application
     *
     * @param activity Activity
     *
     */
    
    public static void onResume(Activity activity) {
        if (!ActivityStorage.isInstanceCreated()) {
            Logger.error("Ralnevan", "onResume()", new SDKException(
                    "Ralnevan system is not initialized."));
        } else {
            ActivityStorage.getInstance().onResume(activity);
            setCurrentActivity(activity);
            Platform.getInstance().onResume(activity);
        }
    }
    /**
     *
     * @brief Tells SDK about lifecycle of application
     *
     * @param activity Activity
     *
     */
    
    public static void onStart(Activity activity) {
        if (!ActivityStorage.isInstanceCreated()) {
            Logger
                    .error("Ralnevan", "onStart()", new SDKException(
                            "Ralnevan system is not initialized."));
        } else {
            ActivityStorage.getInstance().onStart(activity);
            Platform.getInstance().onCreate(activity);
        }
    }
    /**
     *
     * @brief Tells SDK about lifecycle of application
     *
     * @param activity Activity
     *
     */
    
    public static void onStop(Activity activity) {
        if (!ActivityStorage.isInstanceCreated()) {
            Logger.error("Ralnevan", "onStop()", new SDKException(
                    "Ralnevan system is not initialized."));
        } else {
            ActivityStorage.getInstance().onStop(activity);
            Platform.getInstance().onDestroy(activity);
        }
    }
    
    public static void openUpgradeDialog(TargetUserGrade grade, OnUpgradeDialogComplete callback) {
        if (null==grade) {
            Logger.error("Ralnevan", "Target user grade is empty");
            if (callback != null) { callback.onDismiss(); }
            else { Logger.error("Ralnevan", "callback is empty"); }
            return;
        }
        int id = CallbackRegistry.getInstance().push(callback);
        Logger.info("Ralnevan", "Now callback " + Integer.toString(id) + " is pushed");
        PartialViewController controller = PartialViewController.getInstance();
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("targetGrade", grade);
        try {
            controller.show(PartialViewController.PartialViewType.UpgradeUser, id, extra);
        } catch (SDKException e) {
            e.printStackTrace();
            if (callback != null) { callback.onDismiss(); }
        }
    }

    /**
     *
     * @brief Tells SDK to push given activity as current activity
     *
     * @param activity Activity
     *
     */
    
    public static void pushActivity(Activity activity) {
        if (!ActivityStorage.isInstanceCreated()) {
            Logger.error("Ralnevan", "pushActivity()", new SDKException(
                    "Ralnevan system is not initialized."));
        }
        ActivityStorage.getInstance().setCurrentActivity(activity);
    }
    /**
     *
     * @brief Does nothing
     *
     * @param activity Activity
     *
     */
    
    public static void popActivity(Activity activity) { }
    /**
     *
     * @brief Register application to use Ralnevan Push Notification to receive
     * remote notification
     *
     */
    
    public static void registerForRemoteNotification() {
        registerForRemoteNotification(false);
    }
    /**
     *
     * @brief Register application to use Ralnevan Push Notification to receive
     * remote notification
     *
     * @param sendOnRegister boolean passed on to the registration
     */
    
    public static void registerForRemoteNotification(boolean sendOnRegister) {
        if (!Platform.isInstanceCreated()) {
            Logger.error("Ralnevan", "registerForRemoteNotification()", new SDKException(
                    "Ralnevan system is not initialized."));
        } else {
            Platform.getInstance().initFcm(sendOnRegister);
        }
    }
    
    public static void registerResources(int mbga_login_0, int mbga_login_1, int mbga_login_2,
            int mbga_login_3) {
        Logger
                .warn("Ralnevan",
                        "Ralnevan.registerResoures() was deprecated sinse SDK version 1.4.2.  This function is no longer necessary.");
    }
    /**
     *
     * @deprecated This function was declared obsolete
     *
     */
    
    public static void registerTick() {
        Logger
                .warn("Ralnevan",
                        "As of version 1.4.4, Ralnevan.registerTick() was deprecated.  This function is no longer supported.");
    }
    /**
     *
     * @brief Removes a listener added by addPlatformListener()
     *
     * @param activity Activity
     * @param listener PlatformListener to remove
     *
     */
    
    public static void removePlatformListener(Activity activity, PlatformListener listener) {
        if (!Platform.isInstanceCreated()) {
            Logger.error("Ralnevan", "removePlatformListener()", new SDKException(
                    "Ralnevan system is not initialized."));
        } else {
            Platform.getInstance().removePlatformListener(activity, listener);
        }
    }
    /**
     *
     * @brief Sets given activity as current visible activity
     *
     * Sets given activity as current visible activity
     *
     * @param activity Activity
     *
     */
    
    public static void setCurrentActivity(Activity activity) {
        if (!ActivityStorage.isInstanceCreated()) {
            Logger.error("Ralnevan", "setCurrentActivity()", new SDKException(
                    "Ralnevan system is not initialized."));
        } else {
            ActivityStorage.getInstance().setCurrentActivity(activity);
        }
    }
    /**
     *
     * @brief Shows Ralnevan login web view (if needed) with online mode
     *
     */
    
    public static void showLoginDialog() {
        showLoginDialog(false);
    }
    /**
     *
     * @brief Shows Ralnevan login web view (if needed)
     *
     * @param enableOfflineMode boolean true: offline mode, false: online mode
     *
     */
    
    public static void showLoginDialog(boolean enableOfflineMode) {
        try {
            LoginController.getInstance().setOfflineMode(enableOfflineMode);
        } catch (SDKException e) {
            Logger.error("Ralnevan", "showLoginDialog() failure.", e);
        }
    }
    /**
     *
     * @brief Shows Ralnevan logout web view
     *
     * @param listener OnLogoutComplete object which contains onSuccess and onCancel callback
     *
     */
    
    public static void showLogoutDialog(OnLogoutComplete listener) {
        if (!Ralnevan.isSdkReady()) {
            Logger.error("Ralnevan", "Ralnevan system is not ready.");
            if (listener != null) {
                listener.onCancel();
            }
        } else {
            logout(listener);
        }
    }

    private static void logout(OnLogoutComplete listener) {
        try {
            LoginController.getInstance().cancelLogout(listener);
        } catch (SDKException e) {
            Logger.error("Ralnevan", "Ralnevan logout failure.", e);
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    /**
     *
     * @brief Shows Ralnevan nickname registraton web view
     *
     * @param nickname Nickname suggestion
     * @param listener OnNicknameRegistrationComplete object which contains onSuccess callback
     *
     */
    
    public static void showNicknameRegistrationDialog(String nickname,
            OnNicknameRegistrationComplete listener) {
        try {
            WebDialogController.getInstance().registerNickname(nickname, listener);
        } catch (SDKException e) {
            Logger.error("Ralnevan", "showNicknameRegistrationDialog() failure.", e);
        }
    }
    /**
     *
     * @deprecated This function was declared obsolete
     *
     */
    
    public static void tick() {
    }

}
