/*
 * Shows a MenuDialogFragment for the node's name under the tag MENU, and restores pendingRequest
 * when that menu is dismissed.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.MenuDialogFragment;

final class ShowMenuRunnable
	implements Runnable
{

	ShowMenuRunnable(ShowMenuTask showmenutask)
	{
		task = showmenutask;
	}

	public final void run()
	{
		MenuDialogFragment shownMenu = (MenuDialogFragment)task.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("MENU");
		// If a MENU fragment is already present, this returns without attaching a listener, so
		// pendingRequest stays false.
		if(shownMenu != null)
			return;
		DebugFlags.isEnabled();
		MenuDialogFragment menu = MenuDialogFragment.createForAction(task.gadget.name);
		menu.show(task.fragment.getActivity().getSupportFragmentManager(), "MENU");
		menu.onDismissListener = new MenuDismissListener(this);
	}

	final ShowMenuTask task;
}
