/*
 * Dismiss listener for the dialog from NoItemDialogRunnable; it sets pendingRequest to true on
 * that runnable's fragment.
 */
package jp.co.galvavik.m777;

import android.content.DialogInterface;

final class NoItemDismissListener
	implements android.content.DialogInterface.OnDismissListener
{

	NoItemDismissListener(NoItemDialogRunnable noitemdialogrunnable)
	{
		runnable = noitemdialogrunnable;
	}

	public final void onDismiss(DialogInterface dialoginterface)
	{
		runnable.fragment.pendingRequest = true;
	}

	final NoItemDialogRunnable runnable;
}
