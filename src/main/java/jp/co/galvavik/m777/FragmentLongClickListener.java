/*
 * Long-press handler that calls fragment.refreshMenu and returns false, so the long click is not
 * consumed.
 */
package jp.co.galvavik.m777;

import android.view.View;

final class FragmentLongClickListener
	implements android.view.View.OnLongClickListener
{

	FragmentLongClickListener(BaseGameFragment fragment1)
	{
		fragment = fragment1;
	}

	public final boolean onLongClick(View view)
	{
		fragment.refreshMenu();
		return false;
	}

	final BaseGameFragment fragment;
}
