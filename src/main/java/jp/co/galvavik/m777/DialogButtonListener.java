/*
 * Dialog action handler that, for any button index, sets the fragment's pendingRequest, calls the
 * static BaseGameFragment.onDialogClosed and returns true.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog2.ActionHandler;
import jp.co.galvavik.m777.dialog.DefaultDialogFragment;

final class DialogButtonListener extends ActionHandler
{

	DialogButtonListener(BaseGameFragment fragment1)
	{
		fragment = fragment1;
	}

	public final boolean handle(DefaultDialogFragment defaultdialogfragment, int i)
	{
		fragment.pendingRequest = true;
		BaseGameFragment.onDialogClosed();
		return true;
	}

	final BaseGameFragment fragment;
}
