/*
 * Large spinner on a rounded, translucent grey gradient panel with 2 px padding, using the inverse
 * large style when invertStyle is true.
 */
package com.ralnevan.android.jp.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.ProgressBar;

public class LoadingIndicator extends ProgressBar {

    public LoadingIndicator(Context context, boolean invertStyle) {
        super(context, null, (invertStyle) ? android.R.attr.progressBarStyleLargeInverse : android.R.attr.progressBarStyleLarge);

        // Both colours have alpha 0x66, so the panel is about 40% opaque.
        GradientDrawable indicatorPanel = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x66666666, 0x66999999});
        indicatorPanel.setCornerRadius(4.0f);

        this.setPadding(2, 2, 2, 2);

        // Apply the appropriate background method for the current API level
        applyBackground(indicatorPanel);
    }

    @SuppressWarnings("deprecation")
    private void applyBackground(Drawable background) {
        // setBackground exists only from API 16 (Jelly Bean), so older devices use the deprecated
        // setBackgroundDrawable; the @TargetApi method is reached only on 16 and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setLegacyBackground(background);
        } else {
            setModernBackground(background);
        }
    }

    @SuppressWarnings("deprecation")
    private void setLegacyBackground(Drawable background) {
        this.setBackgroundDrawable(background);
    }

    @TargetApi(16)
    private void setModernBackground(Drawable background) {
        this.setBackground(background);
    }
}
