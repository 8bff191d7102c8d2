/*
 * Shows a dialog with a single OK button that targets the fragment, and sets pendingRequest back
 * to true when the dialog is dismissed.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.DefaultDialogFragment;

final class NoItemDialogRunnable
	implements Runnable
{

	NoItemDialogRunnable(BaseGameFragment fragment1)
	{
		fragment = fragment1;
	}

	public final void run()
	{
		DefaultDialogFragment defaultdialogfragment = DefaultDialogFragment.createWithTarget(fragment);
		defaultdialogfragment.setTitle("\u30A2\u30A4\u30C6\u30E0\u3092\u6301\u3063\u3066\u3044\u307E\u305B\u3093");
		defaultdialogfragment.setPositiveText("OK");
		defaultdialogfragment.ensureArguments();
		defaultdialogfragment.show(fragment.getActivity().getSupportFragmentManager(), "dialog");
		// The dismiss listener is assigned after show, and the listener's onDismiss sets the
		// fragment's pendingRequest.
		defaultdialogfragment.onDismissListener = new NoItemDismissListener(this);
	}

	final BaseGameFragment fragment;
}
