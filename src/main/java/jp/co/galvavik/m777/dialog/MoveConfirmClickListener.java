/*
 * Confirm-button handler for moving to a menu destination. It dismisses the menu dialog, clears
 * the shared MenuDialogFragment back stack when the destination has no children, and hands the
 * MenuNode to the main game fragment.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

import jp.co.galvavik.m777.StartActivity;
import jp.co.galvavik.m777.BaseGameFragment;
import jp.co.galvavik.m777.gadget.MenuNode;

final class MoveConfirmClickListener implements View.OnClickListener {

	final MenuDialogFragment dialog;

	final MenuNode gadget;

	/**
	 * リスナー
	 *
	 * @param dialog ダイアログfragment本体
	 * @param gadget 移動先
	 */
	MoveConfirmClickListener(MenuDialogFragment dialog, MenuNode gadget) {
		this.dialog = dialog;
		this.gadget = gadget;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onClick(View v) {
		// ダイアログを閉じる
		this.dialog.dismiss();

		// backStackを掃除
		if (gadget.children == null) {
			MenuDialogFragment.backStack.clear();
		}

		// 目的地へ向かう
		BaseGameFragment parent = (BaseGameFragment) this.dialog
				.getActivity()
				.getSupportFragmentManager()
				.findFragmentByTag(StartActivity.FragmentKey.MAIN_FRAGMENT.toString());
		parent.handleFooterAction(this.gadget);
	}
}
