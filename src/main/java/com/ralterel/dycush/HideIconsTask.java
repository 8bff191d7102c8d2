/*
 * Hides every canvas.iv entry except index 0; each of those entries must be non-null.
 */
package com.ralterel.dycush;

import android.view.View;

// イメージビュー非表示
final class HideIconsTask implements Runnable {

	@Override
	public void run() {
		for (int i=1; i<canvas.iv.length; i++) {
			canvas.iv[i].setVisibility(View.INVISIBLE);
		}
	}

}
