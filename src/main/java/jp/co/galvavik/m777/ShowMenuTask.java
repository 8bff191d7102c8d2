/*
 * Clears pendingRequest and posts a ShowMenuRunnable to the UI handler, which shows the menu and
 * restores the flag when it is dismissed.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.TaskCallback;

import jp.co.galvavik.m777.gadget.MenuNode;

final class ShowMenuTask
	implements TaskCallback
{

	ShowMenuTask(BaseGameFragment fragment1, MenuNode menunode)
	{
		fragment = fragment1;
		gadget = menunode;
	}

	public final void execute()
	{
		fragment.pendingRequest = false;
		BaseGameFragment.uiHandler.post(new ShowMenuRunnable(this));
	}

	final BaseGameFragment fragment;
	final MenuNode gadget;
}
