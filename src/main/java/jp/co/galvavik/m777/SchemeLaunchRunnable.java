/*
 * Marks StartActivity to close on pause, builds an outgoing intent from the stored intent's
 * extras, kills Ralnevan processes, then starts the new intent.
 */
package jp.co.galvavik.m777;

import android.content.Intent;
import android.net.Uri;

import jp.co.galvavik.m777.util.AppLauncher;

final class SchemeLaunchRunnable
	implements Runnable
{

	SchemeLaunchRunnable(SchemeLaunchCallback schemelaunchcallback)
	{
		callback = schemelaunchcallback;
	}

	public final void run()
	{
		((StartActivity)callback.fragment.getActivity()).closeOnPause = true;
		Intent intent;
		String s = callback.intent.getExtras().getString("scheme");
		if(s == null)
		{
			intent = AppLauncher.buildLaunchIntent(1, "", callback.activity);
		} else
		{
			Uri uri = Uri.parse((new StringBuilder()).append(s).append("://").toString());
			intent = new Intent("android.intent.action.VIEW", uri);
		}
		// Both branches pass the url extra on as app_jump_url.
		intent.putExtra("app_jump_url", callback.intent.getExtras().getString("url"));
		AppLauncher.killRalnevanProcesses(callback.activity);
		callback.activity.startActivity(intent);
	}

	final SchemeLaunchCallback callback;
}
