/*
 * Checks for and requests the write-external-storage runtime permission through the support
 * library, tagging the request with writeRequestCode so the activity's permission-result callback
 * can match the reply. The codes are public static fields, and readRequestCode and requestCodeAlt
 * are never used here.
 */
package jp.co.galvavik.m777.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class PermissionHelper {
	public static int readRequestCode;
	public static int writeRequestCode;
	public static int requestCodeAlt;

	static {
		readRequestCode = 100;
		writeRequestCode = 101;
		requestCodeAlt = 102;
    }

    public static void requestWriteStoragePermission(Activity activity) {
		// The answer arrives asynchronously in the activity's permission-result callback, not as a
		// return value.
		ActivityCompat.requestPermissions(activity, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, writeRequestCode);
    }

    public static boolean hasWriteStoragePermission(Context context) {
		boolean granted;
		// 0 is PackageManager.PERMISSION_GRANTED.
		if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            granted = true;
        } else {
			granted = false;
        }

        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
		new StringBuilder().append("checkPermission:").append(permission).append(" is ").append(granted);
        return granted;
    }

}
