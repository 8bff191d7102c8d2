/*
 * Receives the outcome of the Ralnevan logout dialog opened by LogoutListener and reaches the
 * ChoiceDialog's session through that listener.
 */
package jp.co.galvavik.m777.dialog;

import com.ralnevan.android.Ralnevan;

import jp.co.galvavik.m777.StartActivity;

final class LogoutCallback implements Ralnevan.OnLogoutComplete {
	final LogoutListener parent;

	LogoutCallback(LogoutListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onCancel() {
		// A cancelled logout dispatches the original response again through the session, with 0 as
		// the second argument.
		parent.owner.session.dispatch(parent.data, 0);
	}

	@Override
	public final void onSuccess() {
		ChoiceDialog owner = parent.owner;
		// The session context is cast to StartActivity, so it must be that activity.
		android.support.v4.app.Fragment loadingFragment =
				((StartActivity) owner.session
						.getContext()
						).getSupportFragmentManager()
						.findFragmentByTag(
								StartActivity.FragmentKey.LOADING_FRAGMENT
										.toString());
		// Only one fragment is removed. The loading fragment is removed when present, otherwise
		// the main fragment if it is found. If neither is found nothing changes.
		if (loadingFragment != null) {
			android.support.v4.app.FragmentManager fm =
					((StartActivity) owner.session
							.getContext())
							.getSupportFragmentManager();
			android.support.v4.app.FragmentTransaction ft = fm
					.beginTransaction();
			ft.remove(fm.findFragmentByTag(
					StartActivity.FragmentKey.LOADING_FRAGMENT
							.toString()));
			ft.commit();
		} else {
			android.support.v4.app.Fragment mainFragment
					= ((StartActivity) owner.session
							.getContext())
							.getSupportFragmentManager()
							.findFragmentByTag(
									StartActivity.FragmentKey.MAIN_FRAGMENT
											.toString());
			if (mainFragment != null) {
				android.support.v4.app.FragmentManager fm
						= ((StartActivity) owner.session
								.getContext())
								.getSupportFragmentManager();
				android.support.v4.app.FragmentTransaction ft
				= fm.beginTransaction();
				ft.remove(fm.findFragmentByTag(StartActivity.FragmentKey.MAIN_FRAGMENT
						.toString()));
				ft.commit();
			}

		}
	}

}
