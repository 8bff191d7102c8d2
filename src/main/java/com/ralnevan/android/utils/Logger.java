/*
 * Wraps android.util.Log with one static on/off flag per level and drops messages for levels that
 * are off. Verbose and debug start off and can be switched at run time. Info, warn and error start
 * on and have no setters here, so they always log.
 */
package com.ralnevan.android.utils;

import android.util.Log;

public class Logger {
	
    private static boolean verboseEnabled = false;
    private static boolean debugEnabled = false;
    private static boolean infoEnabled = true;
    private static boolean warnEnabled = true;
    private static boolean errorEnabled = true;
    
    public static void verbose(String tag, String message) {
    	// The flag is checked only after the caller has built the message, so any string
    	// concatenation in the call still runs when the level is off.
    	if(verboseEnabled) Log.v(tag, message);
    }
    
    public static void verbose(String tag, String message, Throwable throwable) {
        if (verboseEnabled) Log.v(tag, message, throwable);
    }
    
    public static void setDebugEnabled(boolean isDebug) {
        debugEnabled = isDebug;
    }

    public static void debug(String tag, String message) {
    	if(debugEnabled) Log.d(tag, message);
    }
    
    public static void debug(String tag, String message, Throwable throwable) {
		if(debugEnabled) Log.d(tag, message, throwable);
    }
    
    public static void setVerboseEnabled(boolean isVerbose) {
    	verboseEnabled = isVerbose;
    }

    public static void info(String tag, String message) {
    	if(infoEnabled) Log.i(tag, message);
    }

    public static void info(String tag, String message, Throwable throwable) {
    	if(infoEnabled) Log.i(tag, message, throwable);
    }
    
    public static void warn(String tag, String message, Throwable throwable) {
    	if(warnEnabled) Log.w(tag, message, throwable);
    }
    
    public static void warn(String tag, String message) {
    	if(warnEnabled) Log.w(tag, message);
    }
    
    public static void error(String tag, String message, Throwable throwable) {
    	if(errorEnabled) Log.e(tag, message, throwable);
    }
    
    public static void error(String tag, String message) {
		if(errorEnabled) Log.e(tag, message);
    }
}
