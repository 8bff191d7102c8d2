/*
 * Plays a scale animation on a dialog button when a finger first touches it. The animation is
 * loaded once per fragment, and the touch is left unconsumed so the button's normal click handling
 * still runs.
 */
package jp.co.galvavik.m777.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import jp.co.galvavik.m777.R;

final class ButtonTouchListener implements View.OnTouchListener {
	final DefaultDialogFragment fragment;
	ButtonTouchListener(final DefaultDialogFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// The animation is stored on the fragment, so every button of the same dialog reuses
			// one Animation instance, loaded on the first press.
			if(this.fragment.buttonAnimation == null) {
				this.fragment.buttonAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.dialog_btn_scale);
			}
			view.startAnimation(this.fragment.buttonAnimation);
		}
		// Returning false lets the view handle the event itself, so its OnClickListener still
		// fires after the animation starts.
		return false;
	}
}
