/*
 * Dismiss listener that sets the fragment's pendingRequest to true when the dialog it is attached
 * to closes.
 */
package jp.co.galvavik.m777;

import android.content.DialogInterface;

final class FlagDismissListener
	implements android.content.DialogInterface.OnDismissListener
{

	FlagDismissListener(BaseGameFragment fragment1)
	{
		fragment = fragment1;
	}

	public final void onDismiss(DialogInterface dialoginterface)
	{
		fragment.pendingRequest = true;
	}

	final BaseGameFragment fragment;
}
