/*
 * Error-styled message dialog with a single exit button. The caller supplies the title and
 * message, and the target fragment is set only when one is given.
 */
package jp.co.galvavik.m777.dialog;

import android.support.v4.app.Fragment;

/**
 * 終了ボタン付きのメッセージダイアログ
 *
 */
public final class ExitDialog extends DefaultDialogFragment {

	@Override
	public final int getDefaultDialogId() {
		return 8001;
	}

	/**
	 * instance生成
	 *
	 * @param target 呼び出し元fragment
	 * @param msg1 タイトル
	 * @param msg2 メッセージ
	 */
	public static ExitDialog create(Fragment target, String msg1, String msg2) {
		final ExitDialog fragment = new ExitDialog();
		if (target != null) {
			fragment.setTargetFragment(target, 8001);
		}

		fragment
			.setTitle(msg1)
			.setMessage(msg2)
			.setPositiveText("終了")
			.setErrorStyle()
			.ensureArguments();
		return fragment;
	}

}
