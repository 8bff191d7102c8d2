/*
 * Detects whether a soft keyboard is open by comparing each height this layout is measured with
 * against the display height, and reports changes to one optional listener.
 */
package com.ralnevan.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.ralnevan.android.utils.Logger;

public class KeyboardAwareLayout extends FrameLayout {
	private static final String TAG = "e";
	public interface VisibilityListener {
		void onVisibilityChanged(boolean shown);
	}

	private boolean keyboardShown;
	private VisibilityListener listener;
	private Rect visibleFrame = new Rect();

	public KeyboardAwareLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Treat the keyboard as shown when the measured height leaves more than
		// 100px of the display height (below the status bar) unused
		int h = MeasureSpec.getSize(heightMeasureSpec);

		// The context must be an Activity, because any other context makes this cast throw.
		Activity parent = (Activity)getContext();
		parent.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
		int statusBarHeight = visibleFrame.top;

		// Example: a display height of 1920, a status bar top of 75 and a measured h of 1000 give
		// 1920 - 75 - 1000 = 845, which is over 100, so the keyboard counts as shown; h 1800 gives
		// 45, so it counts as hidden.
		boolean isShown = ((parent.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight - h) > 100);
		// The listener fires only on a change, so a first measure with no keyboard reports nothing
		// because keyboardShown starts false.
		if(isShown != keyboardShown) {
			keyboardShown = isShown;
			Logger.debug(TAG, "onMeasure: h=" + h + ", isShown=" + isShown);
			if(listener != null) listener.onVisibilityChanged(isShown);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setListener(VisibilityListener listener) {
		this.listener = listener;
	}
}
