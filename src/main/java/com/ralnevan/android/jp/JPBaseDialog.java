/*
 * Provides a base dialog that frames a WebView in a rounded white panel centered over a dimmed
 * full-window backdrop, with a close button on the panel's top-right corner and a centered loading
 * indicator. The theme chosen at construction follows whether the parent activity is fullscreen.
 * Subclasses call layoutContent after setting webView and once the dialog has a window; it builds
 * the view tree and sizes the panel from a sizes pair by orientation. onStart clears the dialog
 * window's fullscreen flag and onStop restores it if it had been set, while setCancelable ties
 * backdrop taps, outside touches and the close button's visibility together.
 */
package com.ralnevan.android.jp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralnevan.android.jp.widget.LoadingIndicator;
import com.ralnevan.android.utils.Logger;

public class JPBaseDialog extends Dialog {

    /**
     * Panel sizes in dp as {portrait width, portrait height}; layoutContent swaps them in
     * landscape.
     */
    protected static float[] smallSizes = { 280, 440 };
    protected static float[] largeSizes = { 560, 880 };

    protected LinearLayout linearLayout = null;
    protected WebView webView;
    protected boolean cancelable = false;
    /**
     * True only while onStart's clearFullscreenFlag has removed FLAG_FULLSCREEN, so onStop
     * restores the flag only in that case.
     */
    protected boolean wasFullscreen = false;
    protected RelativeLayout contentLayout;
    protected RelativeLayout backgroundLayout;
    protected LoadingIndicator closeCircleView;
    protected ImageButton closeButton;
    /**
     * Looked up by name at runtime; getIdentifier gives 0 when the app has no drawable named
     * ralnevan_close_circle.
     */
    protected int closeIconResId;

    public JPBaseDialog(Context context) {
        super(context, resolveTheme(context));
        closeIconResId = context.getResources().getIdentifier(
                "ralnevan_close_circle", "drawable", context.getPackageName());
        // Created here so setCloseButtonVisible works before layoutContent; it joins the view tree
        // only in layoutContent.
        closeCircleView = new LoadingIndicator(context, true);
        closeCircleView.setVisibility(View.INVISIBLE);
    }

    protected static int resolveTheme(Context context) {
        Activity parentActivity;
        try {
            // A context that is not an Activity falls back to the fullscreen translucent theme.
            parentActivity = (Activity) context;
        } catch (ClassCastException e) {
            Logger.warn("JPBaseDialog", "Received context is not a activity.", e);
            return android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        }
        Window parentActivityWindow = parentActivity.getWindow();
        if (parentActivityWindow == null) {
            Logger.warn("JPBaseDialog", "Parent activity is not visible.");
            return android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        }
        // The dialog theme copies the parent's fullscreen state, so the dialog keeps the parent's
        // status bar state.
        boolean isParentFullscreen = (parentActivityWindow.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        if (isParentFullscreen) {
            Logger.debug("JPBaseDialog", "The parent of Dialog is fullscreen.");
            return android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        }
        Logger.debug("JPBaseDialog", "The parent of Dialog is not fullscreen.");
        return android.R.style.Theme_Translucent_NoTitleBar;
    }

    private ImageButton createCloseButton(float scale) {
        ImageButton close_button = new ImageButton(getContext());
        close_button.setImageResource(closeIconResId);
        close_button.setAdjustViewBounds(true);
        // Caps the icon at 70 units through dpToPx, which scales relative to 1.5x density rather
        // than to standard dp.
        close_button.setMaxHeight(dpToPx(70));
        close_button.setMaxWidth(dpToPx(70));
        close_button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        close_button.setBackgroundResource(0);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        return close_button;
    }

    private void applyBackground(View v, Drawable d) {
        // View.setBackground exists only from API 16; older devices go through the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundLegacy(v, d);
        } else {
            setBackgroundModern(v, d);
        }
    }

    private int dpToPx(float dp) {
        // Density is divided by 1.5, so values are relative to an hdpi screen: at density 3.0,
        // dpToPx(70) = 70 * 2.0 = 140 px, and at 1.5 it returns 70.
        float scale = getContext().getResources().getDisplayMetrics().density / 1.5f;
        return (int) ((double) dp * scale);
    }

    @SuppressWarnings("deprecation")
    private void setBackgroundLegacy(View v, Drawable d) {
        v.setBackgroundDrawable(d);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundModern(View v, Drawable d) {
        v.setBackground(d);
    }

    /**
     * Returns the shared static array itself, so a caller that writes to it changes the sizes seen
     * by every dialog.
     */
    public static float[] getLargeSizes() {
        return largeSizes;
    }

    protected void clearFullscreenFlag() {
        Window window = getWindow();
        if (window == null) {
            Logger.debug("JPBaseDialog", "The dialog's activity is not visual.");
            return;
        }

        // Remembers whether the flag was set before clearing it, so restoreFullscreenFlag can put
        // back exactly the prior state.
        wasFullscreen = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        if (wasFullscreen) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Logger.debug("JPBaseDialog", "Dialog sets window as not-fullscreen.");
        }
    }

    protected void layoutContent(WebView webView, float[] sizes) {
        Display display = getWindow().getWindowManager().getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        float scale = metrics.density;
        int deviceWidth = metrics.widthPixels;
        int deviceHeight = metrics.heightPixels;

        // Portrait uses sizes as (width, height) and landscape swaps them. Example with smallSizes
        // at density 2.0 in portrait: width = 280*2 + 0.5 + 4 = 564.5, cast to 564 px; height =
        // 440*2 + 4.5 = 884.5, cast to 884 px.
        float width =
                deviceWidth < deviceHeight ? sizes[0] : sizes[1];
        float height =
                deviceWidth < deviceHeight ? sizes[1] : sizes[0];

        final float EDGE = 4;

        // Only positive sizes are scaled, so a negative size such as LayoutParams.FILL_PARENT (-1)
        // reaches the layout params unchanged.
        if (width > 0)
            width = width * scale + 0.5f + EDGE;
        if (height > 0)
            height = height * scale + 0.5f + EDGE;

        contentLayout = new RelativeLayout(getContext());
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                (int) width, (int) height));
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE,
                        Color.WHITE });
        gd.setCornerRadius(4);
        gd.setStroke(2, Color.WHITE);
        applyBackground(contentLayout, gd);
        // Id 1 is the anchor that the close button's ALIGN_RIGHT and ALIGN_TOP rules refer to;
        // changing it means changing those rules too.
        contentLayout.setId(1);

        // transparent filling layout
        backgroundLayout = new RelativeLayout(getContext());
        backgroundLayout.setGravity(Gravity.CENTER);
        backgroundLayout.setBackgroundColor(0x99000000);
        backgroundLayout.addView(contentLayout);
        // Taps on the backdrop cancel the dialog only while cancelable is true.
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    cancel();
                }
            }
        });
        addContentView(backgroundLayout, new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        closeButton = createCloseButton(scale);
        RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
        // Negative top and right margins pull the button 30 units past the panel's top-right
        // corner so it overlaps the edge.
        closeButtonLayoutParams.setMargins(0, dpToPx(-30), dpToPx(-30), 0);
        backgroundLayout.addView(closeButton, closeButtonLayoutParams);

        // webview
        android.widget.RelativeLayout.LayoutParams webViewLayout = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Leaves a 2 px border of the panel's background around the WebView.
        webViewLayout.setMargins(2, 2, 2, 2);
        webView.setLayoutParams(webViewLayout);
        contentLayout.addView(webView);

        // Uses the real density, unlike dpToPx, so the indicator is 40 dp.
        int buttonSize = (int) (40 * scale);
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                buttonSize, buttonSize);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // hidden at first, loading indicator
        closeCircleView.setLayoutParams(buttonLayoutParams);
        contentLayout.addView(closeCircleView);
    }

    /**
     * Toggles closeCircleView, the centered indicator; closeButton's visibility is set by
     * setCancelable instead.
     */
    protected void setCloseButtonVisible(boolean closeButtonVisible) {
        closeCircleView.setVisibility(closeButtonVisible ? View.VISIBLE
                : View.INVISIBLE);
    }

    protected void restoreFullscreenFlag() {
        Window window = getWindow();
        if (window == null) {
            Logger.debug("JPBaseDialog", "The dialog's activity is not visual.");
            return;
        }

        // Restores only what clearFullscreenFlag removed, then resets the marker so a repeated
        // onStop does nothing.
        if (wasFullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Logger.debug("JPBaseDialog", "Dialog sets window as fullscreen.");
            wasFullscreen = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        clearFullscreenFlag();
    }

    @Override
    protected void onStop() {
        super.onStop();
        restoreFullscreenFlag();
    }

    @Override
    public void setCancelable(boolean flag) {
        cancelable = flag;
        // Before layoutContent there is no button yet; the flag is still stored for the backdrop
        // listener.
        if (closeButton != null) {
            closeButton.setVisibility(cancelable ? View.VISIBLE
                    : View.INVISIBLE);
        }
        // Keeps outside-touch cancelling and the back key consistent with the backdrop listener.
        setCanceledOnTouchOutside(flag);
        super.setCancelable(flag);
    }

    @Override
    public void show() {
        // We check whether the activity is ready.
        Context extractedContext = ((ContextWrapper)getContext()).getBaseContext();
        if(extractedContext instanceof Activity) {
            Activity activity = (Activity)extractedContext;
            // A finishing activity cannot host a new window, so the dialog is cancelled instead of
            // shown.
            if(activity == null || activity.isFinishing()) {
                this.cancel();
                return;
            }
        } else {
        	throw new IllegalStateException("Context type is not Activity");
        }
        super.show();
    }
}
