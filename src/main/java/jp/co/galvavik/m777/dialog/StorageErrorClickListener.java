/*
 * Exit button handler for StorageErrorDialog. It dismisses the dialog first, then calls
 * AppLauncher.exitGame() to end the game.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

import jp.co.galvavik.m777.util.AppLauncher;

final class StorageErrorClickListener implements View.OnClickListener {
	final StorageErrorDialog dialog;

	StorageErrorClickListener(StorageErrorDialog dialog) {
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
