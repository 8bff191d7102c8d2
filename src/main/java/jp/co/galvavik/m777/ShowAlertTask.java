/*
 * Clears the fragment's pendingRequest and posts a ShowAlertRunnable to the UI handler; the flag
 * returns to true when that dialog is dismissed.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.TaskCallback;

import jp.co.galvavik.m777.gadget.MenuNode;

final class ShowAlertTask
	implements TaskCallback
{

	ShowAlertTask(BaseGameFragment fragment1, MenuNode menunode)
	{
		fragment = fragment1;
		gadget = menunode;
	}

	public final void execute()
	{
		fragment.pendingRequest = false;
		BaseGameFragment.uiHandler.post(new ShowAlertRunnable(this));
	}

	final BaseGameFragment fragment;
	final MenuNode gadget;
}
