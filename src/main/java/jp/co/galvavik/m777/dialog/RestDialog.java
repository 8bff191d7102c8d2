/*
 * Builds the break notice dialog for target request code 1080, with item shop and my house
 * buttons.
 */
package jp.co.galvavik.m777.dialog;

import android.support.v4.app.Fragment;

import jp.co.galvavik.m777.util.GameParams;

public final class RestDialog extends DefaultDialogFragment {

	public static RestDialog newInstance(Fragment targetFragment) {
		RestDialog f = new RestDialog();
		f.setTargetFragment(
				targetFragment,
				1080);
		f.setTitle("休憩しました")
		.setMessage("休憩時間は２０分です。\n２０分以内に戻ってこられませんと現在の席から離席扱いとなります。")
		.setPositiveText("アイテムSHOPへ")
		.setNegativeText("マイハウスへ")
		.setButtonsVertical()
		.setButtonMargin();
		// The neutral button that returns to the floor is added only while
		// GameParams.isWithinTimeRange is true.
		if(GameParams.isWithinTimeRange()){
			f.setNeutralText("遊技中のフロアへ");
		}
		f.ensureArguments();
		return f;
	}

	@Override
	public final int getDefaultDialogId() {
		return 1080;
	}

}
