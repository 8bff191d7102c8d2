package com.ralnevan.android.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.jp.JPBaseDialog;

public class DisplayUtils {

	/**
	 * Returns true iff the screen dimensions are in landscape. This relies on the orientation of the device
	 * @return true if the display is wider than it is tall
	 */
	public static boolean isLandscape() {
		// Falls back to false when there is no ActivityStorage or no current activity.
		Activity activity = null;
		if(ActivityStorage.getInstance() != null) {
			activity = (Activity) ActivityStorage.getInstance().getCurrentActivity();
		}
    	if (activity != null) {
    		Display display = activity.getWindowManager().getDefaultDisplay(); 
    		return display.getWidth() > display.getHeight();
    	}
    	return false;
	}
	
    /**
     * Returns true when .75 times the display is at least the size of a large dialog. It does so by checking
     * the sizes of large dialogs based on orientation of the device as well as the dimensions of the device.
     * @return true if a large dialog fits on the display
     */
    public static boolean fitsDialogSize() {
    	Activity activity = null;
		if(ActivityStorage.getInstance() != null) {
			activity = (Activity) ActivityStorage.getInstance().getCurrentActivity();
		}
    	if (activity != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Sizes are compared in dp. Example: 1080x1920 px at density 3 is 360x640 dp, and
			// three quarters of that is 270x480.
			float height = (float) metrics.heightPixels / metrics.density;
			float width = (float) metrics.widthPixels/ metrics.density;
			float[] lSize = JPBaseDialog.getLargeSizes();
			float lHeight = 0;
			float lWidth  = 0;
			// Portrait uses lSize[0] as width and lSize[1] as height; landscape swaps them.
			if(height > width) {
				lHeight = lSize[1];
				lWidth = lSize[0];
			} else {
				lHeight = lSize[0];
				lWidth = lSize[1];
			}
			if((.75f) * height >= lHeight && (.75f) * width >= lWidth) {
				return true;
			}
    		
    	}
    	return false;
    }
}
