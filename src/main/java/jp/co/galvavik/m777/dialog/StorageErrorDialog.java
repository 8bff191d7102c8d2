/*
 * Storage access error dialog. create() sets fixed text, an exit button and the error style, with
 * no target fragment. onActivityCreated then puts StorageErrorClickListener on the positive
 * button, which dismisses the dialog and exits the game.
 */
package jp.co.galvavik.m777.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import jp.co.galvavik.m777.R;

/**
 * ストレージアクセスエラーダイアログ
 *
 */
public final class StorageErrorDialog extends DefaultDialogFragment {

	@Override
	public final int getDefaultDialogId() {
		return 8010;
	}

	/**
	 * instance生成
	 */
	public static StorageErrorDialog create() {
		final StorageErrorDialog fragment = new StorageErrorDialog();

		fragment.setTitle("ストレージアクセスエラー");
		fragment.setMessage(
				"ストレージへのアクセスに失敗しました。\n"
				+"アプリの継続動作が困難な為アプリを終了します。\n"
				+"\n"
				+"ストレージの状態をご確認いただいてから再度アプリを起動してください。");
		fragment.setPositiveText("終了");
		fragment.setErrorStyle();

		fragment.ensureArguments();
		return fragment;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 終了ボタンのコールバック
		final Dialog d = getDialog();
		View button_positive = (View)d.findViewById(R.id.m7_dialog_button_positive);
		// This is set after super.onActivityCreated, so it replaces any click listener already on
		// the same button.
		button_positive.setOnClickListener(new StorageErrorClickListener(this));
	}
}
