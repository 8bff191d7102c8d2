/*
 * Handles a dialog button click by exiting the game through AppLauncher and then dismissing its
 * ChoiceDialog.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

import jp.co.galvavik.m777.util.AppLauncher;

final class DismissListener implements View.OnClickListener {
	final ChoiceDialog owner;

	DismissListener(ChoiceDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		AppLauncher.exitGame();
		owner.dismiss();
	}
}
