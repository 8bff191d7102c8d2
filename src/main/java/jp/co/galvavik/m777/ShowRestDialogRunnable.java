/*
 * Sets closeOnPause on the fragment's activity and then shows the rest dialog, so that activity
 * must be a StartActivity for the cast to succeed.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.RestDialog;

final class ShowRestDialogRunnable
	implements Runnable
{

	ShowRestDialogRunnable(PreferenceLoadCallback preferenceloadcallback)
	{
		callback = preferenceloadcallback;
	}

	public final void run()
	{
		((StartActivity)callback.fragment.getActivity()).closeOnPause = true;
		RestDialog.newInstance(callback.fragment).show(callback.fragment.getActivity().getSupportFragmentManager(), "dialog");
	}

	final PreferenceLoadCallback callback;
}
