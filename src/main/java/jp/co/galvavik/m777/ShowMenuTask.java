package jp.co.galvavik.m777;

import com.google.a.a.a_2;

import jp.co.galvavik.m777.gadget.MenuNode;

final class ShowMenuTask
	implements a_2
{

	ShowMenuTask(BaseGameFragment fragment1, MenuNode menunode)
	{
		fragment = fragment1;
		gadget = menunode;
	}

	public final Object a()
	{
		fragment.pendingRequest = false;
		BaseGameFragment.uiHandler.post(new ShowMenuRunnable(this));
		return null;
	}

	final BaseGameFragment fragment;
	final MenuNode gadget;
}
