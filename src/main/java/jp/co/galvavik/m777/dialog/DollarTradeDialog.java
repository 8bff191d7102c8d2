/*
 * Confirms trading dollars into medals or balls. create() chooses medal or ball wording from
 * DisplayMode.isSlot(), builds the message from the CoinPack and offers auto-trade, trade-once and
 * decline buttons with hints. It also stores the SaveData in the arguments. onActivityCreated
 * reads that SaveData back and shows its dollar balance on the SegView.
 */
package jp.co.galvavik.m777.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import jp.co.galvavik.m777.DisplayMode;
import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.state.CoinPack;
import jp.co.galvavik.m777.state.SaveData;

import net.m777.town.SegView;

/**
 * ドルから玉orメダルに交換する確認ダイアログ
 *
 */
public final class DollarTradeDialog extends DefaultDialogFragment {

	@Override
	public final int getDefaultDialogId() {
		return 1040;
	}

	/**
	 * instance生成
	 *
	 * @param target 呼び出し元fragment
	 */
	public static DollarTradeDialog create(Fragment target, SaveData saveData, CoinPack coinPack) {
		final DollarTradeDialog fragment = new DollarTradeDialog();
		fragment.setTargetFragment(target, 1040);

		// displayName starts as the medal word and changes only in the non-slot branch; the button
		// hints below reuse it.
		String displayName = "メダル";
		final String msg;
		if (DisplayMode.isSlot()) {
			fragment.setTitle("メダル交換");
			// Example: with payout 500 and 250 per round, the message is
			// "500M$をメダル(250枚)へ交換しますか？".
			msg = coinPack.getPayout() + "M$をメダル(" + coinPack.getBallsPerRound() + "枚)へ交換しますか？";
		} else {
			displayName = "玉";
			fragment.setTitle("玉交換");
			msg = coinPack.getPayout() + "M$を玉(" + coinPack.getBallsPerRound() + "玉)へ交換しますか？";
		}
		fragment.setMessage(msg);
		fragment.setContent(R.layout.m7_dollar_in_dialog);

		fragment.setButtonsVertical();
		fragment.setButtonMargin();

		fragment.setPositiveText("自動で交換する");
		fragment.setPositiveHint(displayName+"が無くなる毎に自動で交換します");
		fragment.setNeutralText("はい");
		fragment.setNeutralHint(displayName+"が無くなる毎に交換確認を表示します");
		DefaultDialogFragment negative = fragment.setNegativeText("いいえ");
		// The negative hint is written straight into the arguments field of the object returned by
		// setNegativeText, under "negative_hint".
		negative.arguments.putString("negative_hint", displayName+"に交換しません");

		fragment.ensureArguments();
		// SaveData is stored with putSerializable under "state" and cast back from the same key in
		// onActivityCreated.
		fragment.getArguments().putSerializable("state", saveData);
		return fragment;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final Dialog d = getDialog();
		SaveData saveData = (SaveData)getArguments().getSerializable("state");
		SegView mobaDollarSegView = ((SegView)d.findViewById(R.id.mobaDollarSegView));
		mobaDollarSegView.setValue(saveData.mDollar);
	}
}
