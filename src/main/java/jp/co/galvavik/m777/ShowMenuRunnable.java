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
		MenuDialogFragment menudialogfragment1 = (MenuDialogFragment)task.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("MENU");
		if(menudialogfragment1 != null)
			return;
		DebugFlags.isEnabled();
		MenuDialogFragment menudialogfragment = MenuDialogFragment.createForAction(task.gadget.name);
		menudialogfragment.show(task.fragment.getActivity().getSupportFragmentManager(), "MENU");
		menudialogfragment.onDismissListener = new MenuDismissListener(this);
	}

	final ShowMenuTask task;
}
