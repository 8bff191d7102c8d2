/*
 * Tears down the current scene's views. Each view is hidden, detached from its parent and its
 * field nulled, children before their containers, and finally canvas.mRl is removed from
 * canvas.mFl. Only canvas.mRl is handled; canvas.mRl_g and canvas.mRl_jks are not touched. If
 * canvas.mRl is already null, only the garbage-collection request runs.
 */
package com.ralterel.dycush;

import android.view.View;

// レイヤー内レイアウト削除
final class LayerCleanupTask implements Runnable {

	final boolean removeViews;
	final int slot;
	
	LayerCleanupTask(int slotType) {
		super();
		// The only constructor sets this to true, so every removeView branch below runs.
		removeViews = true;
		slot = slotType;
	}

	@Override
	public void run() {
		if (canvas.mRl != null) {
			if (canvas.iv != null) {
				for (int i=0; i<canvas.iv.length; i++) {
					if (canvas.iv[i] != null) {
						canvas.iv[i].setVisibility(View.INVISIBLE);
						if (removeViews) {
							// Column 6 of the slot's layout row picks the parent: 0 means
							// canvas.mRl, anything else canvas.rl. sceneLayouts[slot] needs a row
							// for each canvas.iv index.
							if (canvas.sceneLayouts[slot][i][6] == 0) {
								canvas.mRl.removeView(canvas.iv[i]);
							} else {
								if (canvas.sv != null) {
									if (canvas.rl != null) {
										canvas.rl.removeView(canvas.iv[i]);
									}
								}
							}
						}
						canvas.iv[i] = null;
					}
				}
				canvas.iv = null;
			}
			if (canvas.lv != null) {
				canvas.lv.setVisibility(View.INVISIBLE);
				if (removeViews) {
					canvas.mRl.removeView(canvas.lv);
				}
				canvas.lv = null;
			}
			if (canvas.sv != null) {
				if (canvas.rl != null) {
					if (canvas.textView != null) {
						for (int i=0; i<canvas.textView.length; i++) {
							if (canvas.textView[i] != null) {
								canvas.textView[i].setVisibility(View.INVISIBLE);
								canvas.rl.removeView(canvas.textView[i]);
								canvas.textView[i] = null;
							}
						}
						canvas.textView = null;
					}
					if (canvas.bnsView != null) {
						for (int i=0; i<canvas.bnsView.length; i++) {
							if (canvas.bnsView[i] != null) {
								canvas.bnsView[i].setVisibility(View.INVISIBLE);
								canvas.rl.removeView(canvas.bnsView[i]);
								canvas.bnsView[i] = null;
							}
						}
						canvas.bnsView = null;
					}
					if (canvas.playInfoScrollImage != null) {
						canvas.playInfoScrollImage.setVisibility(View.INVISIBLE);
						canvas.rl.removeView(canvas.playInfoScrollImage);
						canvas.playInfoScrollImage = null;
					}
					canvas.rl.setVisibility(View.INVISIBLE);
					// canvas.rl leaves canvas.sv only after its children are removed, and before
					// canvas.sv itself leaves canvas.mRl.
					canvas.sv.removeView(canvas.rl);
					canvas.rl = null;
				}
				canvas.sv.setVisibility(View.INVISIBLE);
				if (removeViews) {
					canvas.mRl.removeView(canvas.sv);
				}
				canvas.sv = null;
			}
			// 大元のレイアウトから削除
			if (removeViews) {
				if (canvas.mFl != null) {
					canvas.mFl.removeView(canvas.mRl);
				}
			}
			canvas.mRl = null;
		}
		// System.gc only asks the VM to collect the dropped views; the VM may ignore the request.
		System.gc();
	}

}
