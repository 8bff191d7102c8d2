/*
 * Forwards a tap on the positive button to handleButtonClick with code 0, which a target fragment
 * receives as resultCode.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
	final DefaultDialogFragment fragment;
	PositiveClickListener(final DefaultDialogFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onClick(final View view) {
		this.fragment.handleButtonClick(0);
	}
}
