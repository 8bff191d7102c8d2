/*
 * Tells the Android backup service that this app's data changed, using the current activity's
 * package name.
 */
package jp.co.galvavik.m777.util;

import android.app.backup.BackupManager;

/**
 * ローカル保存が済んだことを知らせる。
 */
public final class SaveNotifier {

	public static void notifySaved() {
		BackupManager.dataChanged(AppLauncher.getCurrentActivity().getPackageName());
	}

	private SaveNotifier() {
	}
}
