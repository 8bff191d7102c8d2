package com.ralterel.dycush;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import jp.obdelor.slot.GameFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Hosts a GameFragment's canvas with its overlay layer on a plain activity. */
abstract class CanvasTestBase {
	FragmentActivity activity;
	canvas c;

	@Before
	public void setUpCanvas() {
		// The fragment is attached (so it has its activity) but kept detached from the screen: the
		// test builds only canvas and its overlay layer, with the statics GameFragment gives it.
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
		activity = controller.get();
		GameFragment fragment = new GameFragment();
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "game").commitNow();
		activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
		c = new canvas(fragment);
		canvas.context = activity;
		canvas.localDir = activity.getFilesDir() + "/";
		canvas.mFl = new FrameLayout(activity);
		activity.setContentView(canvas.mFl);
		controller.start().resume().visible();
		canvas.iv = null;
		canvas.mRl = null;
		canvas.sv = null;
		canvas.rl = null;
		canvas.viewNowPage = -1;
		canvas.alertDialogCnt = 0;
		canvas.fSuspend = 0;
		canvas.fgOtameshi = 0;
		canvas.setJksNum = -1;
		canvas.setJksUseNum = 0;
		canvas.game_mode = 1;
		canvas.fgFooterDisp = true;
		canvas.setOptionInit();
	}

	@After
	public void tearDownCanvas() {
		jp.obdelor.nanatreasure.jni.NanaJniBridge.JNI_App_autoPlayCancel();
	}

	/** The main game with its footer (page 12), as the game loop leaves it. */
	void enterMainGame() {
		canvas.setScene(0x10, 2);
		c.changePage(12);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger put down and lifted on the view. */
	static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		idle();
	}
}
