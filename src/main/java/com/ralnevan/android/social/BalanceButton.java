/*
 * An ImageButton whose three constructors only pass through to the platform's; subclasses supply
 * the bitmap and set the button up from either a width and height or a Rect.
 */
package com.ralnevan.android.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Button that shows the user's balance. Regional implementations draw it and refresh it in update().
 */
public abstract class BalanceButton extends ImageButton {

    public BalanceButton(Context context) {
        super(context);
    }

    public BalanceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BalanceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract Bitmap getImage();

    public abstract void initialize(int width, int height);

    public abstract void initialize(Rect initialFrame);

    public abstract void update();
}
