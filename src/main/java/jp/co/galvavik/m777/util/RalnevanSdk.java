/*
 * Gates every call into the Ralnevan SDK behind two switches: AppState's ignoreRalnevan flag and a
 * local flag that only enableRalnevan sets. Each lifecycle forwarder passes the activity to the
 * matching SDK callback only when ignoreRalnevan is false and the local flag is true, then records
 * its caller through TraceLog; otherwise it does nothing. The two query methods return fixed
 * fallback strings when the SDK is gated off.
 */
package jp.co.galvavik.m777.util;

import android.app.Activity;

import com.ralnevan.android.Ralnevan;

public final class RalnevanSdk {

	/**
	 * False until enableRalnevan runs, and nothing here resets it, so once enabled it stays on for
	 * the process.
	 */
	private static boolean ralnevanEnabled;

    public static void enableRalnevan() {
		ralnevanEnabled = true;
    }

	public static String getMarketName() {
		// "RALNEVAN" is returned when either gate blocks the SDK or when the SDK reports no market
		// code.
		String str = "RALNEVAN";
        if(AppState.getInstance().ignoreRalnevan) {
			return str;
        } else if(!ralnevanEnabled) {
			return str;
        } else {
			if (Ralnevan.getMarketCode() != null) {
                str = Ralnevan.getMarketCode().name();
            }

            return str;
        }
    }

    public static void onRalnevanCreate(Activity activity) {
        if(!AppState.getInstance().ignoreRalnevan) {
            if(ralnevanEnabled) {
                Ralnevan.onCreate(activity);
                TraceLog.logCallerMethod();
            }
        }
    }

    public static void onRalnevanDestroy(Activity activity) {
        if(!AppState.getInstance().ignoreRalnevan) {
            if(ralnevanEnabled) {
                Ralnevan.onDestroy(activity);
                TraceLog.logCallerMethod();
            }
        }
    }

    public static void onRalnevanPause(Activity activity) {
        if(!AppState.getInstance().ignoreRalnevan) {
            if(ralnevanEnabled) {
                Ralnevan.onPause(activity);
                TraceLog.logCallerMethod();
            }
        }
    }

    public static void onRalnevanResume(Activity activity) {
        if(!AppState.getInstance().ignoreRalnevan) {
            if(ralnevanEnabled) {
                Ralnevan.onResume(activity);
                TraceLog.logCallerMethod();
            }
        }
    }

    public static void onRalnevanStart(Activity activity) {
        if(!AppState.getInstance().ignoreRalnevan) {
            if(ralnevanEnabled) {
                Ralnevan.onStart(activity);
                TraceLog.logCallerMethod();
            }
        }
    }

    public static void onRalnevanStop(Activity activity) {
        if(!AppState.getInstance().ignoreRalnevan) {
            if(ralnevanEnabled) {
                Ralnevan.onStop(activity);
                TraceLog.logCallerMethod();
            }
        }
    }

    public static void onRalnevanRestart(Activity activity) {
        if(!AppState.getInstance().ignoreRalnevan) {
            if(ralnevanEnabled) {
                Ralnevan.onRestart(activity);
                TraceLog.logCallerMethod();
            }
        }
    }

    /**
     * The same two gates choose between the SDK's version string and a fixed marker.
     */
    public static String getRalnevanSdkVersion() {
        String version;
        if(AppState.getInstance().ignoreRalnevan) {
            version = "Ignore Ralnevan";
        } else if(!ralnevanEnabled) {
            version = "Ignore Ralnevan";
        } else {
            version = Ralnevan.getSdkVersion();
        }

        return version;
    }
}
