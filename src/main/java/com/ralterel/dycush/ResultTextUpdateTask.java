/*
 * Fills one result text view and hides canvas.iv entries 9 to 11. An i of 0 passes strHandings
 * with drawDat[j][0] to setTextViewParam, and an i of 1 passes strStatus with drawDat[j][1]. Any
 * other i leaves the view untouched.
 */
package com.ralterel.dycush;

import android.view.View;
import android.widget.TextView;

final class ResultTextUpdateTask implements Runnable {

	final canvas owner;
	final int i;
	final TextView tv;
	final int drawDat[][];
	final int j;
	final String strHandings;
	final String strStatus;

	ResultTextUpdateTask(final canvas canvas1, int i, TextView textview, int ai[][], int j, String s, String s1) {
		super();
		owner = canvas1;
		this.i = i;
		tv = textview;
		drawDat = ai;
		this.j = j;
		strHandings = s;
		strStatus = s1;
	}

	@Override
	public void run() {
		if (i == 0) {
			owner.setTextViewParam(tv, 140, drawDat[j][0], 
					240, 32, 28, 51, strHandings, true);
			// 0xff000000 is opaque black in ARGB.
			tv.setTextColor(0xff000000);
		} else if (i == 1) {
			owner.setTextViewParam(tv, 140, drawDat[j][1], 
					240, 32, 28, 51, strStatus, true);
			tv.setTextColor(0xff000000);
		}
		// These three hides run whatever i is, and need canvas.iv to hold non-null entries 9 to
		// 11.
		canvas.iv[9].setVisibility(View.INVISIBLE);
		canvas.iv[10].setVisibility(View.INVISIBLE);
		canvas.iv[11].setVisibility(View.INVISIBLE);
	}

}
