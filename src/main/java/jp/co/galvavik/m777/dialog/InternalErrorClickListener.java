/*
 * Exit button handler for InternalErrorDialog. It dismisses the dialog first, then calls
 * AppLauncher.exitGame() to end the game.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

import jp.co.galvavik.m777.util.AppLauncher;

final class InternalErrorClickListener implements View.OnClickListener {
	final InternalErrorDialog dialog;

	InternalErrorClickListener(InternalErrorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// ダイアログを閉じる
		this.dialog.dismiss();

		// activity道連れ
		AppLauncher.exitGame();
	}
}
