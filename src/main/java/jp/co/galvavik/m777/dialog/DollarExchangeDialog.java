/*
 * Shows the player that there are too few mobile dollars to exchange. create() sets the texts, a
 * content layout holding a segment display and three vertically stacked buttons with hints, and
 * stores the dollar amount in the arguments. onActivityCreated reads that amount back and shows it
 * on the SegView once the dialog's views exist.
 */
package jp.co.galvavik.m777.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import jp.co.galvavik.m777.R;

import net.m777.town.SegView;

/**
 * モバドル不足で交換できない時のダイアログ
 *
 */
public final class DollarExchangeDialog extends DefaultDialogFragment {

	@Override
	public final int getDefaultDialogId() {
		return 1041;
	}

	/**
	 * instance生成
	 *
	 * @param target 呼び出し元fragment
	 * @param dollar 表示するモバドル
	 */
	public static DollarExchangeDialog create(Fragment target, int dollar) {
		final DollarExchangeDialog fragment = new DollarExchangeDialog();
		fragment.setTargetFragment(target, 1041);

		fragment.setTitle("モバドル不足");
		fragment.setMessage("      モバドル不足で交換できません      ");
		fragment.setContent(R.layout.m7_dollar_in_dialog);

		fragment.setButtonsVertical();
		fragment.setButtonMargin();

		fragment.setPositiveText("アイテムショップへ");
		fragment.setPositiveHint(
				"遊技を休憩してアイテムショップへ移ります\n"
				+ "ガチャチケットを購入してモバドルを入手できます");

		fragment.setNeutralText("精算する");
		fragment.setNeutralHint("遊技を終了して退席後、精算ページへ移ります");

		fragment.setNegativeText("閉じる");

		fragment.ensureArguments();
		// This runs after ensureArguments(), so the arguments bundle exists; the amount travels in
		// it under "dollar".
		fragment.getArguments().putInt("dollar", dollar);
		return fragment;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Bundle.getInt returns 0 when "dollar" is absent.
		int dollar = getArguments().getInt("dollar");

		final Dialog d = getDialog();
		// The SegView comes from the m7_dollar_in_dialog content layout set in create().
		SegView mobaDollarSegView = ((SegView)d.findViewById(R.id.mobaDollarSegView));
		mobaDollarSegView.setValue(dollar);
	}
}
