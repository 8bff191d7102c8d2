/*
 * Asks whether to take a break, with yes and no buttons. create() sets the texts and links the
 * dialog to the calling fragment, using the dialog id as the request code. Cancelling the dialog
 * is passed on to the public cancelListener.
 */
package jp.co.galvavik.m777.dialog;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

public final class CancelConfirmDialog extends DefaultDialogFragment {

	@Override
	public final int getDefaultDialogId() {
		return 1070;
	}

	/**
	 * instance生成
	 *
	 * @param target 呼び出し元fragment
	 */
	public static CancelConfirmDialog create(Fragment target) {
		final CancelConfirmDialog fragment = new CancelConfirmDialog();
		fragment.setTargetFragment(target, 1070);

		fragment.setTitle("休憩しますか？");
		fragment.setMessage("休憩時間は２０分です。\n２０分を超えると遊技台から離れます。");
		fragment.setPositiveText("はい");
		fragment.setNegativeText("いいえ");

		fragment.ensureArguments();
		return fragment;
	}

	// 閉じる系の選択時コールバック
	public DialogInterface.OnCancelListener cancelListener;

	/**
	 * cancelListener must be assigned before the dialog can be cancelled, because onCancel calls
	 * it directly and a null field throws NullPointerException.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.cancelListener.onCancel(dialog);
	}
}
