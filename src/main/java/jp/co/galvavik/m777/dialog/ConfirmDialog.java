/*
 * Builds a two-button confirmation dialog with a caller-given title and message, a set button text
 * size and buttons stacked vertically.
 */
package jp.co.galvavik.m777.dialog;

import android.support.v4.app.Fragment;

/**
 * 再確認ボタン付きの確認ダイアログ
 *
 */
public final class ConfirmDialog extends DefaultDialogFragment {

	@Override
	public final int getDefaultDialogId() {
		return 3000;
	}

	/**
	 * instance生成
	 *
	 * @param target 呼び出し元fragment
	 * @param msg1 タイトル
	 * @param msg2 メッセージ
	 */
	public static ConfirmDialog create(Fragment target, String msg1, String msg2) {
		final ConfirmDialog fragment = new ConfirmDialog();
		// target may be null; the dialog then gets no target fragment and no request code.
		if (target != null) {
			fragment.setTargetFragment(target, 3000);
		}

		fragment
			.setTitle(msg1)
			.setMessage(msg2)
			.setPositiveText("再確認")
			.setButtonTextSize()
			.setNegativeText("許可しない")
			.setButtonsVertical()
			.ensureArguments();
		return fragment;
	}

}
