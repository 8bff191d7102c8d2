package jp.co.galvavik.m777.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import jp.co.galvavik.m777.util.AppLauncher;

final class StartTownListener implements View.OnClickListener {
	final ChoiceDialog owner;

	StartTownListener(ChoiceDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		Context context = owner.session.getContext();
		new StringBuilder("hasApp(): ").append(
				AppLauncher.isPackageInstalled(context,
						AppLauncher.getMarketPackage()));
		Intent townIntent = null;
		// Uses the launch intent when hasRalnevanApp finds the app, otherwise the store intent.
		// Either way the game exits after startActivity.
		if (AppLauncher.hasRalnevanApp(context)) {
			townIntent = AppLauncher.buildLaunchIntent(0, "", context);
		} else {
			townIntent = AppLauncher.createStoreIntent();
		}
		context.startActivity(townIntent);
		AppLauncher.exitGame();
		owner.dismiss();
	}
}
