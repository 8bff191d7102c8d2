/*
 * Shows a MoveConfirmDialog for the task's fragment and menu node, then attaches a listener that
 * restores pendingRequest when the dialog closes.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.MoveConfirmDialog;

final class ShowAlertRunnable
	implements Runnable
{

	ShowAlertRunnable(ShowAlertTask showalerttask)
	{
		task = showalerttask;
	}

	public final void run()
	{
		MoveConfirmDialog moveconfirmdialog = MoveConfirmDialog.create(task.fragment, task.gadget);
		moveconfirmdialog.show(task.fragment.getActivity().getSupportFragmentManager(), "dialog");
		moveconfirmdialog.onDismissListener = new AlertDismissListener(this);
	}

	final ShowAlertTask task;
}
