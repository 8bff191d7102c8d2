/*
 * Sends the player to the market. It builds the market intent from the session context, starts it,
 * exits the game and then dismisses the dialog.
 */
package jp.co.galvavik.m777.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import jp.co.galvavik.m777.util.AppLauncher;

final class StartMarketListener implements View.OnClickListener {
	final ChoiceDialog owner;

	StartMarketListener(ChoiceDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		// The session context is cast to Activity, so it has to be one for startActivity to be
		// called here.
		Activity activity = (Activity) owner.session.getContext();
		Context context = activity;
		Intent marketIntent = AppLauncher.createMarketIntent(context);
		activity.startActivity(marketIntent);
		// The market activity is started before exitGame runs.
		AppLauncher.exitGame();
		owner.dismiss();
	}
}
