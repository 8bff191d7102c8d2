/*
 * Run through PreferenceSaveCallback's handler: starts the intent from
 * AppLauncher.buildLaunchIntent with 1 and an empty string, then finishes the current activity.
 */
package jp.co.galvavik.m777;

import android.content.Intent;

import jp.co.galvavik.m777.util.AppLauncher;

final class RestartRunnable
	implements Runnable
{

	RestartRunnable(PreferenceSaveCallback preferencesavecallback)
	{
		listener = preferencesavecallback;
	}

	public final void run()
	{
		Intent intent = AppLauncher.buildLaunchIntent(1, "", listener.fragment.getActivity());
		listener.fragment.getActivity().startActivity(intent);
		listener.fragment.getActivity().finish();
	}

	final PreferenceSaveCallback listener;
}
