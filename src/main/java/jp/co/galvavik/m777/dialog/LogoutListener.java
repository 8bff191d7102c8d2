/*
 * Opens the Ralnevan logout dialog when clicked and passes itself to a LogoutCallback. The
 * callback later reads owner and data from this listener.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

import com.ralnevan.android.Ralnevan;

import jp.co.galvavik.m777.b.ServerResponse;

final class LogoutListener implements View.OnClickListener {
	final ChoiceDialog owner;
	final ServerResponse data;

	LogoutListener(ChoiceDialog owner, ServerResponse data) {
		this.owner = owner;
		this.data = data;
	}

	@Override
	public final void onClick(View v) {
		Ralnevan.showLogoutDialog(new LogoutCallback(this));
		// The ChoiceDialog is dismissed right away, while the logout result arrives later through
		// the callback.
		owner.dismiss();
	}
}
