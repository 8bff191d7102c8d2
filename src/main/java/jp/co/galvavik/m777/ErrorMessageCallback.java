/*
 * Shows the received string in a CalcResultDialog that targets the fragment, through the
 * activity's support fragment manager under the tag dialog.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.CalcResultDialog;
import jp.co.galvavik.m777.util.AppLauncher;

final class ErrorMessageCallback
	implements AppLauncher.ResultCallback
{

	ErrorMessageCallback(BaseGameFragment fragment1)
	{
		fragment = fragment1;
	}

	public final void onResult(String s)
	{
		CalcResultDialog.newInstance(fragment, s).show(fragment.getActivity().getSupportFragmentManager(), "dialog");
	}

	final BaseGameFragment fragment;
}
