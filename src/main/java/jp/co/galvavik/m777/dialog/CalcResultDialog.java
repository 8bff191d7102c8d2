/*
 * Builds the dialog shown after settlement finishes, with vertically stacked positive and negative
 * buttons. A result url is stored in its arguments.
 */
package jp.co.galvavik.m777.dialog;

import android.support.v4.app.Fragment;

import jp.co.galvavik.m777.util.GameParams;

public final class CalcResultDialog extends DefaultDialogFragment {

	public static CalcResultDialog newInstance(Fragment targetFragment, String url) {
		CalcResultDialog f = new CalcResultDialog();
		f.setTargetFragment(
				targetFragment,
				1081);
		f.setTitle("精算が完了しました")
		.setPositiveText("結果を見に行く")
		.setNegativeText("ログアウトする")
		.setButtonsVertical()
		.setButtonMargin();
		// The neutral third button is added only while GameParams.isWithinTimeRange reports true.
		if(GameParams.isWithinTimeRange()){
			f.setNeutralText("遊技していたフロアへ行く");
		}
		f.ensureArguments();
		// The url goes into the argument Bundle under the key "url".
		f.getArguments().putString("url", url);
		return f;
	}

	@Override
	public final int getDefaultDialogId() {
		return 1081;
	}

}
