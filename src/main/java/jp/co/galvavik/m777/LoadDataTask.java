/*
 * Clears pendingRequest, calls BaseGameFragment.beginWait(false), then posts a LoadDataRunnable
 * with this task's fragment and flag onto the UI handler.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.TaskCallback;

final class LoadDataTask
	implements TaskCallback
{

	LoadDataTask(BaseGameFragment fragment1, boolean flag1)
	{
		fragment = fragment1;
		flag = flag1;
	}

	public final void execute()
	{
		fragment.pendingRequest = false;
		BaseGameFragment.beginWait(false);
		BaseGameFragment.uiHandler.post(new LoadDataRunnable(this));
	}

	final BaseGameFragment fragment;
	final boolean flag;
}
