/*
 * Swaps footer button images when canvas.getMainScene() returns 16. The isSceneFooter flag picks
 * one of two image sets for canvas.iv[4] and canvas.iv[5]. canvas.fgfooterMenuButton records which
 * set was last applied, so a repeat run for the same set does nothing. A separate request flag,
 * canvas.ffooterAutoButtonReset, refreshes canvas.iv[2] and canvas.iv[3] from the native auto-mode
 * state.
 */
package com.ralterel.dycush;

import jp.obdelor.nanatreasure.jni.NanaJniBridge;
import jp.obdelor.a12026583.lite.R;

// フッターボタンイメージ表示
final class FooterButtonImageTask implements Runnable {

	final canvas owner;
	final boolean isSceneFooter;

	FooterButtonImageTask(final canvas canvas1, boolean state) {
		super();
		owner = canvas1;
		isSceneFooter = state;
	}

	@Override
	public void run() {
		if (canvas.getMainScene() == 16) {
			if (isSceneFooter) {
				// Only switches when the other set was last applied; the flag is flipped only if
				// canvas.iv exists, so a run without the array leaves the switch pending.
				if (canvas.fgfooterMenuButton) {
					if (canvas.iv != null) {
						// A setJksNum of -1 picks img_0216; any other value picks img_0213.
						if (canvas.setJksNum == -1) {
							if (canvas.iv[4] != null) {
								canvas.iv[4].setImageResource(R.drawable.img_0216);
							}
						} else {
							if (canvas.iv[4] != null) {
								canvas.iv[4].setImageResource(R.drawable.img_0213);
							}
						}
						if (canvas.iv[5] != null) {
							canvas.iv[5].setImageResource(R.drawable.img_0219);
						}
						canvas.fgfooterMenuButton = false;
					}
				}
			} else {
				if (!canvas.fgfooterMenuButton) {
					if (canvas.iv != null) {
						if (canvas.setJksNum == -1) {
							if (canvas.iv[4] != null) {
								canvas.iv[4].setImageResource(R.drawable.img_0218);
							}
						} else {
							if (canvas.iv[4] != null) {
								canvas.iv[4].setImageResource(R.drawable.img_0215);
							}
						}
						if (canvas.iv[5] != null) {
							canvas.iv[5].setImageResource(R.drawable.img_0221);
						}
						canvas.fgfooterMenuButton = true;
					}
				}
			}
			// オートモード
			if (canvas.ffooterAutoButtonReset) {
				// オートモードの状態により表示分岐
				if (canvas.iv != null) {
					// The native state is read once for each image. A result of 1 gives img_0205
					// on index 2, and only a result of 3 gives img_0209 on index 3; other values
					// give the alternate images.
					if (NanaJniBridge.JNI_CheckAutoMode() == 1) {
						if (canvas.iv[2] != null) {
							canvas.iv[2].setImageResource(R.drawable.img_0205);
						}
					} else {
						if (canvas.iv[2] != null) {
							canvas.iv[2].setImageResource(R.drawable.img_0207);
						}
					}
					
					if (NanaJniBridge.JNI_CheckAutoMode() == 3) {
						if (canvas.iv[3] != null) {
							canvas.iv[3].setImageResource(R.drawable.img_0209);
						}
					} else {
						if (canvas.iv[3] != null) {
							canvas.iv[3].setImageResource(R.drawable.img_0211);
						}
					}
					// Cleared only when canvas.iv was present, so otherwise the refresh stays
					// requested for a later run.
					canvas.ffooterAutoButtonReset = false;
				}
			}
		}
	}

}
