package jp.co.galvavik.m777;

import com.google.a.a.a_2;

final class LoadDataTask
	implements a_2
{

	LoadDataTask(BaseGameFragment fragment1, boolean flag1)
	{
		fragment = fragment1;
		flag = flag1;
	}

	public final Object a()
	{
		fragment.pendingRequest = false;
		BaseGameFragment.beginWait(false);
		BaseGameFragment.uiHandler.post(new LoadDataRunnable(this));
		return null;
	}

	final BaseGameFragment fragment;
	final boolean flag;
}
