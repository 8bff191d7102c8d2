package jp.co.galvavik.m777.dialog;

import android.view.View;

import jp.co.galvavik.m777.BaseGameFragment;
import jp.co.galvavik.m777.StartActivity;

final class ReturnToMainListener implements View.OnClickListener {
	final ChoiceDialog owner;

	ReturnToMainListener(final ChoiceDialog owner) {
		this.owner = owner;
	}

	/**
	 * Sets pendingRequest only when the fragment under MAIN_FRAGMENT is a BaseGameFragment. The
	 * dialog closes either way, and the paused queue goes on without the failed request.
	 */
	@Override
	public final void onClick(View v) {
		android.support.v4.app.Fragment mainFragment = owner
				.getActivity()
				.getSupportFragmentManager()
				.findFragmentByTag(
						StartActivity.FragmentKey.MAIN_FRAGMENT.toString());
		if (mainFragment != null
				&& mainFragment instanceof BaseGameFragment) {
			((BaseGameFragment) mainFragment).pendingRequest = true;
		}
		owner.session.service.clearQueue();
		owner.dismiss();
	}
}
