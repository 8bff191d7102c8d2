/*
 * Ignores the response list, decrements CounterStore's counter, refreshes the StartActivity
 * controller, then posts a ShowRestDialogRunnable built from this callback onto the given handler.
 */
package jp.co.galvavik.m777;

import android.os.Handler;

import java.util.List;

import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.preference.CounterStore;

final class PreferenceLoadCallback
	implements StringListListener
{

	PreferenceLoadCallback(BaseGameFragment fragment1, Handler handler1)
	{
		fragment = fragment1;
		handler = handler1;
	}

	public final void onStringsReceived(List<String> list)
	{
		CounterStore.decrement(fragment.getActivity());
		((StartActivity)fragment.getActivity()).controller.refresh();
		handler.post(new ShowRestDialogRunnable(this));
	}

	final BaseGameFragment fragment;
	final Handler handler;
}
