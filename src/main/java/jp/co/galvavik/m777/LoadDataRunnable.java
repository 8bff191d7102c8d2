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
		if(AppLauncher.isDebuggable() && (((StartActivity)task.fragment.getActivity()).getNetwork() instanceof GameStateHandler))
		{
			task.fragment.finishLoading(task.flag);
			return;
		} else
		{
			((StartActivity)task.fragment.getActivity()).getNetwork().enqueueDownload(new GetItemRequest(), new ProgressDialogController(task.fragment.getActivity()), new ItemsLoadedCallback(this), new ResultForwarder(task.fragment.getActivity(), ((StartActivity)task.fragment.getActivity()).getNetwork()));
			return;
		}
	}

	final LoadDataTask task;
}
