/*
 * Internal error dialog with one exit button and no target fragment. create() sets fixed texts.
 * onActivityCreated puts InternalErrorClickListener on the positive button, so a tap dismisses the
 * dialog and exits the game.
 */
package jp.co.galvavik.m777.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import jp.co.galvavik.m777.R;

/**
 * アプリ内部エラーダイアログ
 *
 */
public final class InternalErrorDialog extends DefaultDialogFragment {

	/**
	 * instance生成
	 */
	public static InternalErrorDialog create() {
		final InternalErrorDialog fragment = new InternalErrorDialog();

		fragment.setTitle("アプリ内内部エラー");
		fragment.setMessage("アプリ内で想定外のエラーが発生しました。");
		fragment.setPositiveText("終了");
		fragment.ensureArguments();
		return fragment;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 終了ボタンのコールバック
		final Dialog d = getDialog();
		// The button is looked up after super.onActivityCreated, once the dialog's views exist.
		View button_positive = (View)d.findViewById(R.id.m7_dialog_button_positive);
		button_positive.setOnClickListener(new InternalErrorClickListener(this));
	}
}
