/*
 * Forwards a tap on the negative button to handleButtonClick with code 2, which a target fragment
 * receives as resultCode.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
	final DefaultDialogFragment fragment;
	NegativeClickListener(final DefaultDialogFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onClick(final View view) {
		this.fragment.handleButtonClick(2);
	}
}
