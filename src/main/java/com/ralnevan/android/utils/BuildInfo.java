package com.ralnevan.android.utils;

import android.app.Activity;
import android.content.res.Resources;

import com.ralnevan.android.ActivityStorage;

/**
 * <p>
 * BuildInfo is a global class to manage all setting data of the native SDK.
 * </p>
 */
public class BuildInfo {

    /* Constants */

    public static final String RALNEVAN_CLIENT_VERSION = "1.7.2";
    public static final String RALNEVAN_CLIENT_BUILD_HASH = "42abfeb0";
    public static final String RALNEVAN_CLIENT_BUILD_CONFIG = "release";
    public static final String RALNEVAN_CLIENT_TYPE = "nativesdk";

    private static String target;
    private static String targetWithOs;
    private static String sdkVersion;

    /**
     * Get the build hash of this build. This is provided for all builds.
     * 
     * @return build hash
     */
    public static String getBuildHash() {
        return RALNEVAN_CLIENT_BUILD_HASH;
    }

    /**
     * Get the SDK version of this build. This is provided for all builds.
     * 
     * @return SDK version string
     */
    public static String getSdkVersion() {
        return BuildInfo.sdkVersion;
    }

    /**
     * Get the target platform of SDK.
     * 
     * @return target platform string
     * @see #initialize()
     */
    public static String getTarget() {
        return BuildInfo.target;
    }

    /**
     * Get the target platform of SDK combined OS name.
     * 
     * @return target string
     * @see #initialize()
     */
    public static String getTargetWithOs() {
        return BuildInfo.targetWithOs;
    }

    /**
     * Returns true if this build appears to be a debug build.
     * 
     * @return true if debug build
     */
    public static boolean isDebugBuild() {
        // Compares a constant, so the result is fixed for each build.
        return RALNEVAN_CLIENT_BUILD_CONFIG.equals("debug");
    }

    /**
     * Initializes once the BuildInfo class. This method should be called before using other methods of this class, and not
     * thread-safe. BuildInfo will do the following:
     * <ul>
     * <li>Reads SDK target string (e.g. native).</li>
     * <li>Reads SDK version string.</li>
     * </ul>
     */
    public static void initialize() {
        // Needs an activity in ActivityStorage. Until this runs, getTarget, getTargetWithOs and
        // getSdkVersion return null.
        final Activity activity = ActivityStorage.getInstance().getActivity();
        Resources resources = activity.getResources();

        // Read target info; a target from resources is also used as is for the OS-combined target
        int resourceId = resources.getIdentifier("RalnevanSDKType", "string",
                activity.getPackageName());
        // getIdentifier returns 0 when the resource is absent. A target read from resources is
        // used unchanged for targetWithOs. The default gives "native" and "native-android".
        if (resourceId > 0) {
            BuildInfo.target = resources.getString(resourceId);
            BuildInfo.targetWithOs = BuildInfo.target;
        } else {
            BuildInfo.target = "native";
            BuildInfo.targetWithOs = BuildInfo.target + "-android";
        }

        // Read SDK version
        resourceId = resources.getIdentifier("RalnevanSDKVersion", "string",
                activity.getPackageName());
        if (resourceId > 0) {
            BuildInfo.sdkVersion = resources.getString(resourceId);
        } else {
            // Without the resource, the version compiled into this class is used.
            BuildInfo.sdkVersion = RALNEVAN_CLIENT_VERSION;
        }
    }
}
