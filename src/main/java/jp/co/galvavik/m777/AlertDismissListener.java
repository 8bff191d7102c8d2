/*
 * Runs when the MoveConfirmDialog shown by ShowAlertRunnable is dismissed, and sets pendingRequest
 * back to true after ShowAlertTask cleared it.
 */
package jp.co.galvavik.m777;

import android.content.DialogInterface;

final class AlertDismissListener
	implements android.content.DialogInterface.OnDismissListener
{

	AlertDismissListener(ShowAlertRunnable showalertrunnable)
	{
		runnable = showalertrunnable;
	}

	public final void onDismiss(DialogInterface dialoginterface)
	{
		runnable.task.fragment.pendingRequest = true;
	}

	final ShowAlertRunnable runnable;
}
