/*
 * Builds a vertically stacked error-style dialog with a caller-given title and message. It has a
 * settings button and an exit button.
 */
package jp.co.galvavik.m777.dialog;

import android.support.v4.app.Fragment;

public final class QuitDialog extends DefaultDialogFragment {

	public static QuitDialog newInstance(Fragment targetFragment, String title,
			String message) {
		QuitDialog f = new QuitDialog();
		// A null targetFragment is allowed, and in that case no target is set. Otherwise request
		// code 11000 matches getDefaultDialogId.
		if (targetFragment != null)
			f.setTargetFragment(targetFragment, 11000);
		f.setTitle(title)
				.setMessage(message)
				.setButtonTextSize()
				.setPositiveText("設定画面へ")
				.setNegativeText("終了する")
				.setButtonsVertical()
				.setErrorStyle()
				.ensureArguments();
		return f;
	}

	@Override
	public final int getDefaultDialogId() {
		return 11000;
	}

}
