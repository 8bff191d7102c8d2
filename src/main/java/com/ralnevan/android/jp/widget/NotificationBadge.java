/*
 * Shows a count between two side icons and hides itself when the count is zero. setCount picks a
 * frame width from baseWidth by digit count, then layoutChildren splits that width into two icons
 * of ICON_RATIO density-scaled pixels each and a middle text area.
 */
package com.ralnevan.android.jp.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class NotificationBadge extends LinearLayout {
    private static String TAG = "NotificationBadge";
    private static double ICON_RATIO = 8.0;

    private ImageView leftIcon;
    private Button countView;
    private ImageView rightIcon;

    private int frameWidth;
    private float density;
    private int baseWidth;

    private void layoutChildren() {
        // With density 2 and frameWidth 80, each icon is 16 px and the count gets 80 - 32 = 48 px.
        int contentWidth = (int) (frameWidth - ((ICON_RATIO * density) * 2));
        int iconWidth = (int) (ICON_RATIO * density);

        LinearLayout.LayoutParams left = new LinearLayout.LayoutParams(iconWidth, LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams content = new LinearLayout.LayoutParams(contentWidth, LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams right = new LinearLayout.LayoutParams(iconWidth, LayoutParams.MATCH_PARENT);

        leftIcon.setLayoutParams(left);
        countView.setLayoutParams(content);
        rightIcon.setLayoutParams(right);
    }

    private void setFrameWidth(int width) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);

        this.setLayoutParams(layoutParams);

        this.frameWidth = width;
    }

    // Hides the badge when the count is zero
    public void setCount(int count) {
        if (count == 0) {
            setVisibility(View.INVISIBLE);
            return;
        }

        setVisibility(View.VISIBLE);
        countView.setText(Integer.toString(count));

        // Digits come from the string form, so a minus sign counts: -5 is treated as two digits.
        // With density 2 and baseWidth 100, one digit gives 80, two give 90 and three or more give
        // 100.
        int digitCount = Integer.toString(count).length();

        int newSize = baseWidth;

        switch (digitCount) {
        case 1:
            newSize = (int) (baseWidth - (10 * density));
            break;
        case 2:
            newSize = (int) (baseWidth - (5 * density));
            break;
        case 3:
        default:
            newSize = baseWidth;
            break;
        }

        setFrameWidth(newSize);
        layoutChildren();
    }

    protected NotificationBadge() {
        super(null);
    }
}
