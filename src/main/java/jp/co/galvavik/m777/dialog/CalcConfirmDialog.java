/*
 * Builds the settlement confirmation dialog with yes and no buttons, aimed at a target fragment
 * under request code 1071. This is the same value that getDefaultDialogId returns.
 */
package jp.co.galvavik.m777.dialog;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

public final class CalcConfirmDialog extends DefaultDialogFragment {

	public static void noop() {};

	public static CalcConfirmDialog newInstance(Fragment targetFragment, boolean fromShort) {
		final CalcConfirmDialog f = new CalcConfirmDialog();
		f.setTargetFragment(
				targetFragment,
				1071);
		String message;
		// When fromShort is true the message is the shorter sentence. Otherwise a prefix is added
		// before the same sentence.
		if (fromShort) {
			message = "精算して遊技を終了します。";
		} else {
			message = "獲得した出玉を"
					+ "精算して遊技を終了します。";
		}
		f.setTitle("精算しますか？")
		.setMessage(message)
		.setPositiveText("はい")
		.setNegativeText("いいえ")
		.ensureArguments();
		// Called after ensureArguments so the Bundle exists to store the flag.
		f.getArguments().putBoolean("fromShort", fromShort);
		return f;
	}

	/**
	 * The body is empty, so this class adds no handling when the dialog is cancelled.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
	}

	@Override
	public final int getDefaultDialogId() {
		return 1071;
	}

}
