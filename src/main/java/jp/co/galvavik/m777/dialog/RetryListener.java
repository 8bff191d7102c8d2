/*
 * Handles a retry click by removing the response's request listener from the session service and
 * then closing the dialog.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

import jp.co.galvavik.m777.b.ServerResponse;

final class RetryListener implements android.view.View.OnClickListener {
	final ChoiceDialog owner;
	final ServerResponse data;

	RetryListener(ChoiceDialog owner, ServerResponse data) {
		this.owner = owner;
		this.data = data;
	}

	@Override
	public final void onClick(View v) {
		owner.session.service.removeRequest(data.listener);
		owner.dismiss();
	}
}
