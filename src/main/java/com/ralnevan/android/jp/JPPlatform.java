/*
 * Adapts platform lifecycle callbacks and dialog requests for one activity. Construction builds
 * the market-specific plugin list, initializes each plugin, and creates the community button
 * controller. Each lifecycle callback walks that shared list and calls a plugin method looked up
 * by name through reflection, so a plugin need not declare every hook. Dialog requests launch the
 * dashboard activity with a fresh request id and a broadcast receiver that reports dismissal to
 * the caller's callback.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralnevan.android.GoogleInAppBillingV3Controller;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.PluginInterface;
import com.ralnevan.android.Platform;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.activity.RalnevanDashboardActivity;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service.OnDialogComplete;
import com.ralnevan.android.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class JPPlatform implements Platform.LifecycleHandler{

	/**
	 * Filled by initPlugins from the constructor and walked by every lifecycle method, so it must
	 * be set before any callback arrives.
	 */
	private List<PluginInterface> plugins;

	public JPPlatform(Activity activity) {
		Logger.verbose("JPPlatform", "constructor of JPPlatform called");
		initPlugins(activity);
		CommunityButtonController.create(activity);
	}
	
	/**
	 * getMethod matches only public methods, inherited ones included, with exactly these parameter
	 * types. A failed lookup is logged and gives null instead of throwing.
	 */
	private static Method findMethod(Object object, String methodName, Class<?>... parameterTypes)
	{
		try
		{
			return object.getClass().getMethod(methodName, parameterTypes);
		} catch (SecurityException e) {
			Logger.debug("JPPlatform", "cannot find " + methodName);
		} catch (NoSuchMethodException e) {
			Logger.debug("JPPlatform", "cannot find " + methodName);
		}
		
		return null;
	}
	
	// Prefers an overload taking the Activity and falls back to a no-argument one.
	private static void invokeLifecycle(Activity activity, PluginInterface object, String methodName)
	{
		// If neither overload exists, nothing is called. An exception thrown inside the plugin
		// method arrives wrapped in InvocationTargetException and is only logged, so one failing
		// plugin does not stop the loop over the rest.
		try
		{
			// The parameter type must be exactly Activity, so a public method declared with a
			// wider type such as Context is not found here.
			Method m = findMethod(object, methodName, Activity.class);
			if (m != null)
			{
				m.invoke(object, activity);
				return;
			}
			m = findMethod(object, methodName);
			if (m != null)
			{
				m.invoke(object);
				return;
			}
		} catch (SecurityException e) {
			Logger.debug("JPPlatform", "cannot invoke " + methodName);
		} catch (IllegalAccessException e) {
			Logger.debug("JPPlatform", "cannot invoke " + methodName);
		} catch (InvocationTargetException e) {
			Logger.debug("JPPlatform", "cannot invoke " + methodName);
		}
	}
	
	private void initPlugins(Activity activity)
	{
		plugins = new ArrayList<PluginInterface>();
		// Only the Google market code adds a plugin, the billing controller. For any other market
		// the list stays empty and every lifecycle callback does nothing.
		switch (Ralnevan.getMarketCode())
		{
		case GOOGLE_ANDROID_MARKET:
			plugins.add(GoogleInAppBillingV3Controller.createInstance());
			break;
		default:
			break;
		}
		
		for (PluginInterface plugin : plugins)
		{
			plugin.initialize(activity);
		}
	}

	@Override
	public void onStart(Activity activity) {
		for (PluginInterface plugin : plugins)
			invokeLifecycle(activity, plugin, "onCreate");
	}

	@Override
	public void showDialog(OnDialogComplete oncomplete) throws SDKException {
    	showDashboard(oncomplete, false);
	}

	@Override
	public void showDialogWithKey(String key, OnDialogComplete oncomplete)
			throws SDKException {
		showWebPage(key, oncomplete);
	}

	@Override
	public void onCreate(Activity activity) {
		for (PluginInterface plugin : plugins)
			invokeLifecycle(activity, plugin, "onStart");
	}

	@Override
	public void removeDialog(OnDialogComplete onComplete) throws SDKException {
    	showDashboard(onComplete, true);
	}
	
	private void showDashboard(OnDialogComplete onComplete, boolean disableCommunityButton)
	{
        // A random id per launch lets this receiver ignore broadcasts meant for other dashboard
        // launches. onDismiss runs only when response_id equals this id and a callback was given.
        final String requestId = UUID.randomUUID().toString();
        final OnDialogComplete complete = onComplete;

        final BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String responseId = intent.getStringExtra("response_id");
				if (requestId.equals(responseId) && complete != null)
					complete.onDismiss();
			}
		};

		String urlForCommunityButton = null;
		// Only the removeDialog path builds this URL. The badge follows the community button: a
		// visible button gives the base URL plus /_dashboard?badge=1, and any other state gives
		// badge=0.
		if (disableCommunityButton)
		{
			String b;
			CommunityButtonController controller = CommunityButtonController.getInstance();
	        if (controller.getVisibility() == View.VISIBLE)
	        	b = "1";
	        else
	        	b = "0";

	        try {
	            urlForCommunityButton = ServerConfig.getInstance().getSpWebBaseUrl() + "/_dashboard?badge=" + b;
	        } catch (SDKException e1) {
	            e1.printStackTrace();
	        }
		}
        RalnevanDashboardActivity.launchDashboard(requestId, urlForCommunityButton, null, receiver);
	}

	public void showWebPage(String uri, OnDialogComplete onComplete)
			throws SDKException {
        final String requestId = UUID.randomUUID().toString();
        final OnDialogComplete complete = onComplete;

        BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String responseId = intent.getStringExtra("response_id");
				if (requestId.equals(responseId) && complete != null)
					complete.onDismiss();
			}
		};

        // Unlike in showDashboard, an SDKException here reaches the caller. The uri is inserted as
        // given, without URL encoding: base B with uri p gives B/_u?u=p.
        String baseUrl = ServerConfig.getInstance().getSpWebBaseUrl();
        String u = String.format("%s/_u?u=%s", baseUrl, uri);

		RalnevanDashboardActivity.launchDashboard(requestId, u, null, receiver);
	}

	@Override
	public void onResume(Activity activity) {
		for (PluginInterface plugin : plugins)
			invokeLifecycle(activity, plugin, "onResume");
	}

	@Override
	public void onPause(Activity activity) {
		for (PluginInterface plugin : plugins)
			invokeLifecycle(activity, plugin, "onPause");
	}

	@Override
	public void onRestart(Activity activity) {
		for (PluginInterface plugin : plugins)
			invokeLifecycle(activity, plugin, "onRestart");

		try {
			// Runs after every plugin has received onRestart. An SDKException from a
			// LoginController that is not ready is logged, and the restart goes on.
			LoginController.getInstance().refreshToken();
		} catch (SDKException e) {
		    Logger.error("JPPlatform", "LoginController is not ready.");
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		for (PluginInterface plugin : plugins)
			invokeLifecycle(activity, plugin, "onStop");
	}

	@Override
	public void onActivityEnd(Activity activity) {
		for (PluginInterface plugin : plugins)
			invokeLifecycle(activity, plugin, "onDestroy");
	}
}
