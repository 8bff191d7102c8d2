/*
 * Plain message dialog with a caller-given title and message and a single OK button.
 */
package jp.co.galvavik.m777.dialog;

import android.support.v4.app.Fragment;

public final class SimpleMessageDialog extends DefaultDialogFragment {

	// コンストラクタ無し

	@Override
	public final int getDefaultDialogId() {
		return 1010;
	}

	/**
	 * instance生成
	 *
	 * @param target 呼び出し元fragment
	 * @param msg1 タイトル
	 * @param msg2 メッセージ
	 */
	public static SimpleMessageDialog create(Fragment target, String msg1, String msg2) {
		final SimpleMessageDialog fragment = new SimpleMessageDialog();
		// A null target leaves the dialog without a target fragment or request code.
		if (target != null) {
			fragment.setTargetFragment(target, 1010);
		}

		fragment
			.setTitle(msg1)
			.setMessage(msg2)
			.setPositiveText("OK")
			.ensureArguments();
		return fragment;
	}

}
