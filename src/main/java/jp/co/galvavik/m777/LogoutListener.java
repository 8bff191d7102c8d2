/*
 * Completion callback for a Ralnevan logout: on cancel it shows the intent's url extra in a
 * CalcResultDialog, and on success it removes whichever of the loading or main fragment is found.
 */
package jp.co.galvavik.m777;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralnevan.android.Ralnevan;

import jp.co.galvavik.m777.dialog.CalcResultDialog;
import jp.co.galvavik.m777.util.AppLauncher;

final class LogoutListener
	implements Ralnevan.OnLogoutComplete
{

	LogoutListener(BaseGameFragment fragment1, Activity activity1, Intent intent1)
	{
		fragment = fragment1;
		activity = activity1;
		intent = intent1;
	}

	public final void onCancel()
	{
		// Precondition: the intent must carry extras with a url entry.
		String s = intent.getExtras().getString("url");
		CalcResultDialog.newInstance(fragment, s).show(fragment.getActivity().getSupportFragmentManager(), "dialog");
	}

	public final void onSuccess()
	{
		FragmentManager fragmentmanager = fragment.getActivity().getSupportFragmentManager();
		// The loading fragment is checked first; if it is present only that fragment is removed,
		// and the main-fragment branch with its launch and finish does not run.
		if(fragmentmanager.findFragmentByTag(StartActivity.FragmentKey.LOADING_FRAGMENT.toString()) != null)
		{
			FragmentTransaction transaction = fragmentmanager.beginTransaction();
			transaction.remove(fragmentmanager.findFragmentByTag(StartActivity.FragmentKey.LOADING_FRAGMENT.toString()));
			transaction.commit();
		} else
		if(fragmentmanager.findFragmentByTag(StartActivity.FragmentKey.MAIN_FRAGMENT.toString()) != null)
		{
			FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
			fragmenttransaction.remove(fragmentmanager.findFragmentByTag(StartActivity.FragmentKey.MAIN_FRAGMENT.toString()));
			fragmenttransaction.commit();
			// The launch intent is started only when AppLauncher.hasRalnevanApp reports true, but
			// the activity is finished either way; if neither fragment is found, nothing happens.
			if(AppLauncher.hasRalnevanApp(activity))
				activity.startActivity(AppLauncher.buildLaunchIntent(0, "", activity));
			activity.finish();
			return;
		}
	}

	final BaseGameFragment fragment;
	final Activity activity;
	final Intent intent;
}
