/*
 * Ignores the response list, decrements CounterStore's counter and posts a SchemeLaunchRunnable,
 * which reads the intent and activity kept here to build and start its launch.
 */
package jp.co.galvavik.m777;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import java.util.List;

import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.preference.CounterStore;

final class SchemeLaunchCallback
	implements StringListListener
{

	SchemeLaunchCallback(BaseGameFragment fragment1, Handler handler1, Intent intent1, Activity activity1)
	{
		fragment = fragment1;
		handler = handler1;
		intent = intent1;
		activity = activity1;
	}

	public final void onStringsReceived(List<String> list)
	{
		CounterStore.decrement(fragment.getActivity());
		handler.post(new SchemeLaunchRunnable(this));
	}

	final BaseGameFragment fragment;
	final Handler handler;
	final Intent intent;
	final Activity activity;
}
