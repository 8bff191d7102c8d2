/*
 * Forwards a tap on the neutral button to handleButtonClick with code 1, which a target fragment
 * receives as resultCode.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

final class NeutralClickListener implements View.OnClickListener {
	final DefaultDialogFragment fragment;
	NeutralClickListener(final DefaultDialogFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onClick(final View view) {
		this.fragment.handleButtonClick(1);
	}
}
