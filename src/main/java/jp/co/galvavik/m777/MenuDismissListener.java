/*
 * When the menu dialog from ShowMenuRunnable closes, sets pendingRequest back to true on the
 * fragment reached through runnable.task.
 */
package jp.co.galvavik.m777;

import android.content.DialogInterface;

final class MenuDismissListener
	implements android.content.DialogInterface.OnDismissListener
{

	public final void onDismiss(DialogInterface dialoginterface)
	{
		runnable.task.fragment.pendingRequest = true;
	}

	final ShowMenuRunnable runnable;

	MenuDismissListener(ShowMenuRunnable showmenurunnable)
	{
		runnable = showmenurunnable;
	}
}
