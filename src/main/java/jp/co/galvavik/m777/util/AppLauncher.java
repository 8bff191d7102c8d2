/*
 * Static holder for app-wide state, namely the current activity, the current ItemManager and a
 * pending app value, plus helpers built on that state. getHost and the URL builders read the
 * current activity, so setCurrentActivity must run first. The launch and store intents target the
 * fixed partner package. requestSlumpData queues a shutdown request on a RegularRequester's sender
 * and hands the returned URL to a callback on the UI thread.
 */
package jp.co.galvavik.m777.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import jp.co.galvavik.m777.HostSelectFragment;
import jp.co.galvavik.m777.StartActivity;
import jp.co.galvavik.m777.api.request.ShutdownRequest;
import jp.co.galvavik.m777.client.ResultForwarder;
import jp.co.galvavik.m777.client.RegularRequester;
import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.item.ItemManager;

/**
 * アプリ全体で共有する起動先・接続先・現在の画面の情報を扱う。
 */
public final class AppLauncher {

	/** モバ７アプリのパッケージ名 */
	private static final String TOWN_PACKAGE = "net.m777.town";

	/** 現在のアクティビティ */
	private static Activity currentActivity;

	/** 現在のアイテム管理 */
	private static ItemManager currentItem;

	/** アプリID (リソースURLに使う) */
	private static String pendingUrl;

	/** 精算結果を受け取る */
	public interface ResultCallback {
		void onResult(String result);
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public static Context getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentItem(ItemManager item) {
		currentItem = item;
	}

	public static ItemManager getCurrentItem() {
		return currentItem;
	}

	public static void setPendingUrl(String url) {
		// Read only by buildLaunchIntent, which sends it as the app_id extra.
		pendingUrl = url;
	}

	public static boolean isDebuggable() {
		// False while no activity is registered; otherwise it tests the FLAG_DEBUGGABLE bit in the
		// app's flags.
		return currentActivity != null
				&& (currentActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * 接続先ホスト。ホスト選択で選んだもの、固定したもの("CHN")、アプリ既定の順。
	 */
	public static String getHost() {
		String host = HostSelectFragment.getHostAddress(currentActivity);
		// The saved "CHN" host is consulted only when isCfChecked is true. A host that is still
		// null falls back to the session label, which requires the current activity to be a
		// StartActivity.
		if (host == null && HostSelectFragment.isCfChecked(currentActivity)) {
			SharedPreferences pref = currentActivity.getSharedPreferences("COMMIT", 0);
			host = pref.getString("CHN", null);
		}
		if (host == null) {
			host = ((StartActivity) currentActivity).createSession().getLabel();
		}
		return host;
	}

	/** 接続は https のみ (ImageDownloader、ショップも https で接続する) */
	public static String getScheme() {
		return "https";
	}

	public static String getBaseUrl() {
		return getScheme() + "://" + getHost();
	}

	/** ダウンロードするリソースの置き場所 */
	public static String buildResourceUrl(String appId) {
		return getBaseUrl() + "/resource/sp/appli/" + appId + "/";
	}

	/** "yyyy/MM/dd HH:mm:ss" をミリ秒に変換する。読めなければ 0 */
	public static long parseTime(String time) {
		try {
			// Builds a new formatter on each call with the JAPAN locale and the device's default
			// time zone. Text that cannot be parsed returns 0 instead of throwing.
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN).parse(time).getTime();
		} catch (ParseException e) {
			return 0L;
		}
	}

	public static void exitGame() {
		// Does nothing while no activity is registered.
		if (currentActivity != null) {
			currentActivity.finish();
		}
	}

	public static String getMarketPackage() {
		return TOWN_PACKAGE;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Flags 0 requests no extra package details; only NameNotFoundException maps to false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean hasRalnevanApp(Context context) {
		return isPackageInstalled(context, getMarketPackage());
	}

	/**
	 * モバ７アプリの起動インテント。type は 0:街 1:戻る 2:精算結果 3:休憩。
	 */
	public static Intent buildLaunchIntent(int type, String url, Context context) {
		// Starts from the partner app's launch intent and adds the launch_type, url and app_id
		// extras. launchHall calls this only after hasRalnevanApp returns true.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(getMarketPackage());
		intent.putExtra("launch_type", type);
		intent.putExtra("url", url);
		intent.putExtra("app_id", pendingUrl);
		return intent;
	}

	/** モバ７アプリのストアページ */
	public static Intent createStoreIntent() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getMarketPackage()));
	}

	/** このアプリのストアページ (強制アップデート) */
	public static Intent createMarketIntent(Context context) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
	}

	/** ホールへ戻る。モバ７アプリが無ければストアを開く */
	public static void launchHall(Activity activity) {
		// Uses type 0 with an empty url when the partner app is installed and its store page
		// otherwise; the activity finishes either way.
		activity.startActivity(hasRalnevanApp(activity) ? buildLaunchIntent(0, "", activity) : createStoreIntent());
		activity.finish();
	}

	public static void killRalnevanProcesses(Activity activity) {
		((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(getMarketPackage());
	}

	/**
	 * 精算する。シャットダウンを送り、結果の URL を UI スレッドで返す。
	 */
	public static void requestSlumpData(Activity activity, RegularRequester requester, ResultCallback callback) {
		// The history is formatted exactly as RegularRequester's own requests do, from the
		// requester's shared GameCount and SaveData.
		ShutdownRequest request = new ShutdownRequest(requester.gameCount, requester.requestParams,
				requester.historyEncoder.formatHistory(requester.gameCount.getBonusHistories()), null);
		requester.sender.enqueueRequest(request, new ShutdownResultListener(activity, callback),
				new ResultForwarder(activity, requester.sender));
	}

	/**
	 * Acts as both the network listener and the UI-thread task. onStringsReceived keeps response
	 * index 1 as the URL and posts this object, so run delivers that URL on the UI thread.
	 */
	private static final class ShutdownResultListener implements StringListListener, Runnable {
		final Activity activity;
		final ResultCallback callback;
		String url;

		ShutdownResultListener(Activity activity, ResultCallback callback) {
			this.activity = activity;
			this.callback = callback;
		}

		@Override
		public void onStringsReceived(List<String> responses) {
			url = responses.get(1);
			activity.runOnUiThread(this);
		}

		@Override
		public void run() {
			callback.onResult(url);
		}
	}

	public static int getResourceId(Context context, String name, String type) {
		// Looks the name up in this app's own package; the result is 0 when nothing matches.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	@SuppressWarnings("deprecation")
	public static void setBackgroundCompat(View view, Drawable drawable) {
		// Uses setBackgroundDrawable, which exists on every API level, unlike setBackground.
		view.setBackgroundDrawable(drawable);
	}

	public static boolean isTablet(Context context) {
		// Masks out the size bits; both large and xlarge count as tablets, since their values are
		// at or above SIZE_LARGE.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static void writeFile(Context context, String name, byte[] data) {
		try {
			FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			// The inner finally closes the stream even when write throws, and an IOException from
			// opening, writing or closing is caught here, so callers never see it.
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
		}
	}

	private AppLauncher() {
	}
}
