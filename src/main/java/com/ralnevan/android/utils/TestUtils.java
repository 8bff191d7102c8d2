/*
 * Logs in with a username and password through the LoginController singleton. An SDKException is
 * logged and swallowed instead of being passed on.
 */
package com.ralnevan.android.utils;

import com.ralnevan.android.LoginController;
import com.ralnevan.android.lang.SDKException;

public class TestUtils {
		private static String TAG = "TestUtils";
		
		public static void loginWithUsernameAndPassword(final String username, final String password) {
			final LoginController loginController;
			try {
				loginController = LoginController.getInstance();
				loginController.login(username, password);
			} catch (SDKException ex) {
				Logger.error(TAG, "Ralnevan system is not ready.", ex);
			}
		}
		
}
