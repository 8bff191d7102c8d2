/*
 * Enables or disables every footer menu child except the one whose id equals buttonId, which keeps
 * its state. It finds the layout through the owner's Activity context and changes views, so it is
 * posted to the UI thread.
 */
package jp.obdelor.slot;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import jp.obdelor.a12026583.lite.R;

final class FooterEnableTask implements Runnable {

	final SlotGameView owner;
	final int buttonId;
	final boolean enabled;

	FooterEnableTask(final SlotGameView view, final int id, final boolean enable) {
		owner = view;
		buttonId = id;
		enabled = enable;
	}

	@Override
	public final void run() {
		final LinearLayout linearLayout = (LinearLayout) ((Activity) owner.context).findViewById(R.id.footerMenuLayout);
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			final View child = linearLayout.getChildAt(i);
			if (child.getId() != buttonId) {
				child.setEnabled(enabled);
			}
		}
	}
}
