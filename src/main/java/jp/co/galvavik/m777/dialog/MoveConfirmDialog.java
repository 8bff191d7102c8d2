/*
 * Asks whether to take a break and move to the chosen MenuNode. The node's name fills the title,
 * message, button text and hint. Its scheme and url are stored in the arguments under "scheme" and
 * "url".
 */
package jp.co.galvavik.m777.dialog;

import android.support.v4.app.Fragment;

import jp.co.galvavik.m777.gadget.MenuNode;

/**
 * 選択した移動先へ移動するか確認するダイアログ
 */
public final class MoveConfirmDialog extends DefaultDialogFragment {

	// コンストラクタ無し

	@Override
	public final int getDefaultDialogId() {
		return 1082;
	}

	public static MoveConfirmDialog create(Fragment target, MenuNode gadget) {
		MoveConfirmDialog fragment = new MoveConfirmDialog();
		fragment.setTargetFragment(target, 1082);

		// Example: a node named ショップ gives the title "ショップ移動確認" and the positive text "ショップへ移動する".
		fragment.setTitle(gadget.name + "移動確認");
		fragment.setMessage("遊技を休憩して" + gadget.name + "へ移動しますか？\n(休憩時間は２０分です)");
		fragment.setPositiveText(gadget.name + "へ移動する");
		fragment.setPositiveHint("休憩通信後に" + gadget.name + "に移動します");
		fragment.setNegativeText("移動しない");

		fragment.setButtonsVertical();
		fragment.setButtonMargin();

		fragment.ensureArguments();
		fragment.getArguments().putString("scheme", gadget.scheme);
		fragment.getArguments().putString("url", gadget.url);
		return fragment;
	}
}
