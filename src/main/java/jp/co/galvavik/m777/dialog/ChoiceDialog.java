/*
 * Turns the server error held by an ErrorDispatcher into a dialog with up to three buttons.
 * newInstance reads the dispatcher's resultCode and ServerResponse and chooses a layout. It maps
 * each ServerResponse.Action to a click listener and keeps those listeners in fields.
 * onActivityCreated later attaches them to the dialog's buttons. Every listener keeps this dialog
 * as owner and reaches the session, the service and the context through its session field.
 */
package jp.co.galvavik.m777.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.b.ErrorDispatcher;
import jp.co.galvavik.m777.b.ServerResponse;
import jp.co.galvavik.m777.util.AppLauncher;

/**
 * A listener stays null when its button is not used, and onActivityCreated skips null listeners.
 */
public final class ChoiceDialog extends DefaultDialogFragment {
	View.OnClickListener positiveListener = null, negativeListener = null,
			neutralListener = null;
	ErrorDispatcher session;

	/**
	 * Maps each action to the matching listener, for example retry to RetryListener with the
	 * response. Any other action falls back to DismissListener.
	 */
	private View.OnClickListener createListener(ServerResponse r,
			ServerResponse.Action a) {
		switch (a) {
		case None:
			return new ReturnToMainListener(this);
		case StartTown:
			return new StartTownListener(this);
		case StartMarket:
			return new StartMarketListener(this);
		case retry:
			return new RetryListener(this, r);
		case logout:
			return new LogoutListener(this, r);
		default:
			return new DismissListener(this);
		}
	}

	public static ChoiceDialog newInstance(ErrorDispatcher session) {
		final ChoiceDialog f = new ChoiceDialog();
		f.session = session;
		int resultCode = f.session.resultCode;
		final ServerResponse r = f.session.result;
		// A resultCode above 3 always uses the two-button setup, so with three actions the third
		// is ignored. A code of 2 with three actions takes the next branch instead.
		if (resultCode > 3) {
			f.setupButtons(r);
		} else if (r.actionList.actions.size() == 3) {
			final List<ServerResponse.Action> l = r.actionList.actions;
			f.setPositiveText(l.get(0).mActionName);
			f.positiveListener = f.createListener(r, l.get(0));
			f.setNeutralText(l.get(1).mActionName);
			f.neutralListener = f.createListener(r, l.get(1));
			f.setNegativeText(l.get(2).mActionName);
			f.negativeListener = f.createListener(r, l.get(2));
			f.setButtonsVertical();
			f.showMessage(r);
		} else if (r.actionList != null && r.actionList.actions.size() == 2) {
			f.setupButtons(r);
			if (r.getCode().equalsIgnoreCase("30")
					&& !AppLauncher.hasRalnevanApp(f.session.getContext())) {
				f.setMessage("着席していません\n"
						+ "モバ７アプリをダウンロード後\n"
						+ "着席して起動してください。");
			}
			// 本アプリとモバ7で異なるアカウントでログインしているときの処理.
			if (r.getCode().equalsIgnoreCase("10")) {
				f.setMessage("本アプリにログインしているモバゲーIDが、モバ７に未登録です。\n"
						+ "モバゲーより、モバ７に会員登録を行ってからアプリを起動してください。\n"
						+ "※解決しない場合、「モバ７」アプリにログインしているモバゲーIDと、本アプリにログインしているモバゲーIDが異なっていないか、確認を行ってください。");
			}
		} else {
			// The remaining cases show a single positive button built from the first action.
			final List<ServerResponse.Action> l = r.actionList.actions;
			f.setPositiveText(l.get(0).mActionName);
			f.positiveListener = f.createListener(r, l.get(0));
			f.showMessage(r);
		}
		f.setErrorStyle();

		f.ensureArguments();
		return f;
	}

	/**
	 * The title becomes "code: title" when a code is present, such as "30: X". A null or empty
	 * code leaves just the title.
	 */
	private void showMessage(final ServerResponse r) {
		String title = r.getCode();
		if (title == null || title.equals("")) {
			title = r.getTitle();
		} else {
			title = r.getCode() + ": " + r.getTitle();
		}
		setTitle(title);
		setMessage(r.getMessage());
	}

	/**
	 * Uses the first action for the positive button and the second for the negative one, so the
	 * list needs at least two entries.
	 */
	private void setupButtons(final ServerResponse r) {
		final List<ServerResponse.Action> l = r.actionList.actions;
		setPositiveText(l.get(0).mActionName);
		positiveListener = createListener(r, l.get(0));
		setNegativeText(l.get(1).mActionName);
		negativeListener = createListener(r, l.get(1));
		showMessage(r);
	}

	/**
	 * The buttons are looked up in the dialog after super.onActivityCreated, and only for non-null
	 * listeners.
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final Dialog dialog = getDialog();
		if (positiveListener != null) {
			View button = dialog
					.findViewById(R.id.m7_dialog_button_positive_top);

			button.setOnClickListener(positiveListener);
		}
		if (negativeListener != null) {
			View button = dialog
					.findViewById(R.id.m7_dialog_button_negative_top);
			button.setOnClickListener(negativeListener);
		}
		if (neutralListener != null) {
			View button = dialog
					.findViewById(R.id.m7_dialog_button_neutral_top);
			button.setOnClickListener(neutralListener);
		}
	}
}
