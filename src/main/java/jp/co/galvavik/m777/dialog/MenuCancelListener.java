/*
 * Runs when a menu is cancelled. It walks back through the shared menu back stack and reopens the
 * previous menu level, if there is one, as a new MenuDialogFragment.
 */
package jp.co.galvavik.m777.dialog;

import android.content.DialogInterface;

final class MenuCancelListener implements DialogInterface.OnCancelListener {
	final MenuDialogFragment menu;
	MenuCancelListener(final MenuDialogFragment menu) {
		this.menu = menu;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		if (MenuDialogFragment.backStack.size() > 0) {
			String backAction;
			// Example: with stack [top, A, B] and B cancelled, B is popped and skipped, then A is
			// popped and reopened; A's onActivityCreated pushes it back, giving [top, A].
			do {
				backAction = MenuDialogFragment.backStack.pollLast();
			} while(this.menu.actionName.equals(backAction));

			// pollLast returns null once the stack is empty, which also ends the loop, so
			// cancelling the only remaining level opens nothing.
			if (backAction != null) {
				final MenuDialogFragment back
					= MenuDialogFragment.createForAction(backAction);
				back.show(this.menu.getActivity().getSupportFragmentManager(), "MENU");
			}
		}
	}
}
