/*
 * Drives the alert dialogs that canvas raises itself, and its local save files, on the fixture
 * that CanvasTestBase builds. Each dialog test sets a dialog code, lets chkAlertDialog show the
 * dialog, reads its message and presses a button. It then checks the code, scene or flags the
 * press leaves behind. The save tests check the interruption file's size and byte order, when that
 * file is kept or deleted, and that system data round-trips through its file.
 */
package com.ralterel.dycush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alert dialogs canvas raises itself, and its local saves. */
@RunWith(RobolectricTestRunner.class)
public class CanvasDialogsAndSavesTest extends CanvasTestBase {

	/**
	 * chkAlertDialog must report a dialog for the code, and the main looper must run before the
	 * dialog is showing and its message view can be read.
	 */
	private String shown(int code) {
		canvas.alertDialogCnt = code;
		assertTrue(canvas.chkAlertDialog());
		idle();
		assertTrue(canvas.alertDialog.isShowing());
		return ((TextView) canvas.alertDialog.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * Runs the main looper after the click, so work queued by the button's handler is done before
	 * the caller checks state.
	 */
	private void press(int which) {
		canvas.alertDialog.getButton(which).performClick();
		idle();
	}

	@Test
	public void quitDialogAnsweredNoResumesTheGame() {
		canvas.setScene(0x10, 2);
		assertEquals("アプリを終了しますか？", shown(1));
		// Showing the quit dialog moves the code from 1 to 5, and No moves it to 9. The next check
		// then returns false and resets the code to 0.
		assertEquals(5, canvas.alertDialogCnt);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(9, canvas.alertDialogCnt);
		assertFalse(canvas.chkAlertDialog());
		assertEquals(0, canvas.alertDialogCnt);
		assertEquals(canvas.eCosubFlg_Resume, canvas.fCoSubPause);
	}

	@Test
	public void loadErrorDialogEndsTheSlot() {
		assertEquals("読み込みに失敗しました。", shown(32));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(14, canvas.alertDialogCnt);
		canvas.chkAlertDialog();
		// Only the low 16 bits of App_Scene are compared, here and in the tests below.
		assertEquals(0x2608, canvas.App_Scene & 0xFFFF);
	}

	@Test
	public void resumePromptKeepsOrDropsTheInterruptionData() throws Exception {
		canvas.Interruption_data[0] = 0x12345678;
		c.saveInterruptionData();
		File saved = new File(canvas.localDir + canvas.getSaveFileName(0));
		byte[] bytes = Files.readAllBytes(saved.toPath());
		// The first int is written little-endian: 0x12345678 lands as the bytes 78 56 34 12.
		assertEquals(10192, bytes.length);
		assertArrayEquals(new byte[] {0x78, 0x56, 0x34, 0x12}, java.util.Arrays.copyOf(bytes, 4));

		canvas.Interruption_saveChk = 1;
		shown(65);
		press(DialogInterface.BUTTON_NEGATIVE);  // はい: load the game from the saved point
		assertEquals(0x0608, canvas.App_Scene & 0xFFFF);
		assertTrue(saved.exists());

		shown(65);
		press(DialogInterface.BUTTON_POSITIVE);  // いいえ: the saved point is deleted
		assertEquals(0x0408, canvas.App_Scene & 0xFFFF);
		assertEquals(0, canvas.Interruption_saveChk);
		assertFalse(saved.exists());
	}

	@Test
	public void trialDialogsAndSavesSkipTheInterruptionData() {
		canvas.fgOtameshi = 1;
		assertEquals("お試しプレイは77Gまで\n遊ぶことができます。", shown(120));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0x0608, canvas.App_Scene & 0xFFFF);
		// With fgOtameshi set, saving writes no interruption file at all.
		c.saveInterruptionData();
		assertFalse(new File(canvas.localDir + canvas.getSaveFileName(0)).exists());
	}

	@Test
	public void systemDataIsWrittenAndReadBack() {
		File sys = new File(canvas.localDir + "sys.dat");
		canvas.setSystemData(3, 7);
		canvas.loadSystemData();                 // no sys.dat yet: 26 zero bytes are written
		assertEquals(0, canvas.getSystemData(3));
		assertEquals(26, sys.length());
		canvas.setSystemData(3, 200);
		canvas.saveSystemData();
		canvas.setSystemData(3, 0);
		canvas.loadSystemData();
		// Each value is kept as one byte: 200 is written as 0xC8 and read back signed, as 200 -
		// 256 = -56.
		assertEquals(-56, canvas.getSystemData(3));
	}
}
