/*
 * Posted onto the UI handler by LoadDataTask; it either shows the item list at once or fetches
 * items from the server first.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.client.GameStateHandler;
import jp.co.galvavik.m777.client.ProgressDialogController;
import jp.co.galvavik.m777.client.ResultForwarder;
import jp.co.galvavik.m777.api.request.GetItemRequest;
import jp.co.galvavik.m777.util.AppLauncher;

final class LoadDataRunnable
	implements Runnable
{

	LoadDataRunnable(LoadDataTask loaddatatask)
	{
		task = loaddatatask;
	}

	public final void run()
	{
		// In a debuggable build whose request manager is a GameStateHandler, the server request is
		// skipped; otherwise a GetItemRequest is queued with a progress dialog, and
		// ItemsLoadedCallback shows the list.
		if(AppLauncher.isDebuggable() && (((StartActivity)task.fragment.getActivity()).getManager() instanceof GameStateHandler))
		{
			BaseGameFragment.showItemList(task.fragment, task.flag);
			return;
		} else
		{
			((StartActivity)task.fragment.getActivity()).getManager().enqueueRequest(new GetItemRequest(), new ProgressDialogController(task.fragment.getActivity()), new ItemsLoadedCallback(this), new ResultForwarder(task.fragment.getActivity(), ((StartActivity)task.fragment.getActivity()).getManager()));
			return;
		}
	}

	final LoadDataTask task;
}
