package com.ralterel.dycush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import jp.obdelor.nanatreasure.jni.NanaJniBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The overlay pages of canvas: footer, menu top and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class CanvasPagesTest extends CanvasTestBase {

	@Test
	public void functionSelectAndPlayInfoPages() {
		// Function select as the menu top opens it (the path there: GameOverlayPagesTest).
		canvas.setScene(0x20, 8);
		c.changePage(6);
		idle();
		tap(canvas.iv[8]);                       // third function
		assertEquals(2, canvas.funcParam[0]);
		assertEquals(View.VISIBLE, canvas.iv[9].getVisibility());
		assertEquals(View.INVISIBLE, canvas.iv[5].getVisibility());
		tap(canvas.iv[3]);                       // back to the menu top
		tap(canvas.iv[10]);                      // play info, from the engine's game data
		assertEquals(7, canvas.viewNowPage);
		assertEquals("0Ｇ", ((TextView) canvas.textView[1]).getText().toString());
		assertEquals("―", ((TextView) canvas.textView[5]).getText().toString());
		tap(canvas.iv[5]);                       // bonus history
		assertEquals(8, canvas.viewNowPage);
		tap(canvas.iv[4]);                       // back to play info
		assertEquals(7, canvas.viewNowPage);

		tap(canvas.iv[2]);                       // close: back to the game, layer removed
		assertEquals(-1, canvas.viewNowPage);
		assertEquals(0x0510, canvas.App_Scene & 0xFFFF);
		assertEquals(0, canvas.mFl.getChildCount());
	}

	@Test
	public void historyRowWithoutABonusKindShowsNoBonusImage() {
		canvas.setScene(0x20, 8);
		canvas.m_nGameHistory = new int[40];
		canvas.m_nGameHistory[0] = 120;          // row 0: 120 games, bonus kind 1
		canvas.m_nGameHistory[1] = 1;
		canvas.m_nGameHistory[2] = 80;           // row 1: 80 games, no bonus kind
		canvas.createPlayInfoViews(c, 8);
		assertNotNull(canvas.bnsView[0].getParent());
		assertNull(canvas.bnsView[1].getParent());
	}

	@Test
	public void menuTopExitAsksToQuit() {
		canvas.setScene(0x20, 5);
		c.changePage(1);
		idle();
		tap(canvas.iv[8]);
		assertEquals(1, canvas.alertDialogCnt);
	}

	@Test
	public void optionTogglesChangeTheParamsSentToTheEngine() {
		canvas.setScene(0x20, 6);
		c.changePage(5);
		idle();
		int[] before = {canvas.optionParam[2], canvas.optionParam[3], canvas.optionParam[1],
				canvas.funcParam[1], canvas.funcParam[2], canvas.funcParam[3], canvas.funcParam[4]};
		for (int row = 0; row < 7; row++) {
			assertEquals(before[row] != 0 ? View.VISIBLE : View.INVISIBLE, canvas.iv[11 + 2 * row].getVisibility());
			tap(canvas.iv[4 + row]);
			assertEquals(before[row] != 0 ? View.INVISIBLE : View.VISIBLE, canvas.iv[11 + 2 * row].getVisibility());
			assertEquals(before[row] != 0 ? View.VISIBLE : View.INVISIBLE, canvas.iv[12 + 2 * row].getVisibility());
		}
		int[] after = {canvas.optionParam[2], canvas.optionParam[3], canvas.optionParam[1],
				canvas.funcParam[1], canvas.funcParam[2], canvas.funcParam[3], canvas.funcParam[4]};
		// run() hands these two arrays to JNI_App_setOptParam on every pass.
		for (int row = 0; row < 7; row++) assertEquals(1 - before[row], after[row]);
	}

	@Test
	public void selfRegulationPageSelectsAndSwitchesARule() {
		enterMainGame();
		tap(canvas.iv[4]);                       // footer: self-regulation
		assertEquals(11, canvas.viewNowPage);
		tap(canvas.iv[13]);                      // rule 1: may be switched on and off
		assertEquals(1, canvas.setJksNum);
		assertEquals(1, canvas.setJksUseNum);
		assertEquals(View.VISIBLE, canvas.iv[5].getVisibility());
		tap(canvas.iv[23]);                      // on
		assertEquals(2, canvas.setJksUseNum);
		assertEquals(View.VISIBLE, canvas.iv[24].getVisibility());
		tap(canvas.iv[15]);                      // rule 3 has no on/off: "on" is refused
		assertEquals(3, canvas.setJksNum);
		tap(canvas.iv[23]);
		assertEquals(1, canvas.setJksUseNum);
		tap(canvas.iv[15]);                      // tapping the chosen rule again clears it
		assertEquals(-1, canvas.setJksNum);
		tap(canvas.iv[2]);
		assertEquals(0x0510, canvas.App_Scene & 0xFFFF);
		assertTrue(canvas.setJksChkICON);
	}

	@Test
	public void footerAutoButtonsSwitchTheEngineAutoPlay() {
		enterMainGame();
		tap(canvas.iv[2]);
		assertEquals(1, NanaJniBridge.JNI_CheckAutoMode());
		tap(canvas.iv[3]);
		assertEquals(3, NanaJniBridge.JNI_CheckAutoMode());
		tap(canvas.iv[3]);
		assertEquals(0, NanaJniBridge.JNI_CheckAutoMode());
		canvas.setScene(0x10, 9);                // no footer input while sub-scene 9 runs
		tap(canvas.iv[2]);
		assertEquals(0, NanaJniBridge.JNI_CheckAutoMode());
		canvas.setScene(0x10, 2);
		tap(canvas.iv[1]);                       // the footer slides away and back
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(canvas.fgFooterDisp);
		assertEquals(View.INVISIBLE, canvas.iv[2].getVisibility());
		tap(canvas.iv[1]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(canvas.fgFooterDisp);
	}
}
