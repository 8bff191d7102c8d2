/*
 * Draws a balance button into a bitmap and uses it as the view's background. initialize sizes the
 * view, allocates the bitmap, renders a "---" placeholder and calls update, which starts a balance
 * fetch whose BalanceCallback calls render with the fetched number. render clears the bitmap and
 * lays out a frame, a coin icon, the currency name and the balance by repeatedly splitting a
 * centered 3:1 rectangle, with all sizes scaled from a 148-unit-wide design. The view registers
 * with BalanceController while its window is visible, and a tap opens the bank UI, after which the
 * balance is fetched again.
 */
package com.ralnevan.android.jp.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.jp.BalanceController;
import com.ralnevan.android.jp.BalanceFactory;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.utils.Logger;

public final class JPBalanceButton extends BalanceButton {
    /**
     * Design-unit sizes for each drawn part; drawContent fills it with values for a 148-wide
     * button and scales it once to the real width. label.width and badge.width end up as font
     * sizes.
     */
    class ButtonLayout {
        public float scale;
        public int cornerRadius;
        public ElementSpec frame = new ElementSpec();
        public ElementSpec icon = new ElementSpec();
        public ElementSpec label = new ElementSpec();
        public ElementSpec badge = new ElementSpec();

        public class ElementSpec {
            public float width = 0;
            public float height = 0;
            public float padding = 0;
            public RectF margins = new RectF();

            /**
             * Multiplies every size and margin by the same factor so the proportions of the design
             * are kept.
             */
            public void scale(float multiplier) {
                width *= multiplier;
                height *= multiplier;
                padding *= multiplier;

                margins.top *= multiplier;
                margins.left *= multiplier;
                margins.bottom *= multiplier;
                margins.right *= multiplier;
            }
        }

        /**
         * Scales all four parts plus the shared values; cornerRadius is an int, so the compound
         * assignment truncates, e.g. 2 * 2.027 becomes 4.
         */
        public void scale(float multiplier) {
            frame.scale(multiplier);
            icon.scale(multiplier);
            label.scale(multiplier);
            badge.scale(multiplier);

            scale *= multiplier;
            cornerRadius *= multiplier;
        }
    }

    /**
     * Backing image created in initialize at the size of bounds; render draws into it, so
     * initialize has to run first.
     */
    Bitmap bitmap;
    /**
     * View frame set by initialize; drawContent centers its layout inside it.
     */
    Rect bounds;

    String currencyName;

    /**
     * Icon bitmap decoded on the first draw and reused for every later render, with sourceRect
     * covering all of it.
     */
    Bitmap cachedImage = null;
    Rect sourceRect = null;

    public JPBalanceButton(Context context) {
        super(context);
    }

    public JPBalanceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPBalanceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Largest centered rectangle with a 3:1 aspect ratio that fits in the bounds
    private Rect centerSquare(Rect bounds) {
        // Width is capped at three times the height: for 296x100, 3 * 100 = 300 > 296, so the
        // result is 296x98 with top (100 - 98) / 2 = 1. Offsets are measured from 0, not from
        // bounds.left or bounds.top.
        int height = bounds.height();
        int width = bounds.width();

        final int hScale = 3;

        int resultWidth = 0;
        int resultHeight = 0;

        if ((hScale * height) > width) {
            resultWidth = width;
            resultHeight = width / hScale;
        } else {
            resultWidth = height * hScale;
            resultHeight = height;
        }

        Rect result = new Rect();

        result.top = (height - resultHeight) / 2;
        result.left = (width - resultWidth) / 2;
        result.bottom = result.top + resultHeight;
        result.right = result.left + resultWidth;

        return result;
    }

    private void drawCoinIcon(Canvas canvas, Rect bounds) {
        // Decoded only once; Platform.isGoogleMarket picks which drawable is used, and both are
        // read from the resources of the activity held by ActivityStorage.
        if (cachedImage == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Resources res = null;
            int resId = 0;

            if (Platform.isGoogleMarket()) {
                res = ActivityStorage.getInstance().getActivity().getResources();
                resId = Platform.getInstance().getGcIconDrawableId();
            } else {
                res = ActivityStorage.getInstance().getActivity().getResources();
                resId = Platform.getInstance().getCoinDrawableId();
            }

            cachedImage = BitmapFactory.decodeResource(res, resId, options);
            sourceRect = new Rect(0, 0, cachedImage.getWidth(), cachedImage.getHeight());
        }

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Scales the whole icon into bounds, with bitmap filtering for smoother edges.
        canvas.drawBitmap(cachedImage, sourceRect, bounds, p);
    }

    /**
     * Paints a rounded rectangle filled with a top-to-bottom gradient between two blues and
     * stroked with a dark outline, at alpha 229 of 255.
     */
    private void drawBackground(Canvas canvas, Rect bounds, float radius, int lineWidth) {
        canvas.drawARGB(0, 0, 0, 0);

        GradientDrawable shape = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                        0xff2359af, 0xff1d3760 });

        shape.setCornerRadius(radius);
        shape.setStroke(lineWidth, 0xff000a15);

        shape.setBounds(bounds);
        shape.setAlpha(229);

        shape.draw(canvas);
    }

    private void drawCurrencyName(Canvas canvas, Rect bounds, int fontSize) {
        String textStr = getCurrencyName();
        // getCurrencyName returns null while LoginController cannot supply the name; the label is
        // skipped then and tried again on the next render.
        if (textStr == null) {
            return;
        }

        int flags = Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG;
        Paint text = new Paint(flags);

        text.setColor(0xff000000 | 0x00FFFFFF);
        text.setTextSize(fontSize);
        text.setTypeface(Typeface.create("DroidSansJapanese", Typeface.NORMAL));

        Paint.FontMetricsInt fmi = text.getFontMetricsInt();

        // The baseline sits fmi.bottom above bounds.bottom, so the lowest glyph parts end at the
        // bottom edge of the name area.
        canvas.drawText(textStr, (float) bounds.left, (float) (bounds.bottom - fmi.bottom), text);
    }

    private void drawBalance(Canvas canvas, Rect bounds, int fontSize, String balance) {
        String textStr = balance;

        int flags = Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG;
        Paint text = new Paint(flags);

        text.setColor(0xfff7da10);
        text.setTextSize(fontSize);
        text.setTypeface(Typeface.create("DroidSans-Bold", Typeface.BOLD));

        Paint.FontMetricsInt fmi = text.getFontMetricsInt();

        // fmi.top is negative, so subtracting it lowers the baseline until the tallest glyphs
        // start at the top edge of the count area.
        canvas.drawText(textStr, (float) bounds.left, (float) (bounds.top - fmi.top), text);
    }

    private void drawOutline(Canvas canvas, Rect element, int color) {
        Paint rectPaint = new Paint();

        rectPaint.setColor(color);
        rectPaint.setAlpha(51);
    }

    private void setWidth(Rect bounds, int value) {
        bounds.right = bounds.left + value;
    }

    private void growRight(Rect v, int value) {
        v.right += value;
    }

    private void setHeight(Rect bounds, int value) {
        bounds.bottom = bounds.top + value;
    }

    private void growBottom(Rect bounds, int value) {
        bounds.bottom += value;
    }

    /**
     * Cuts element into two side-by-side parts. result[0] is always the piece |split| wide, taken
     * from the left when split >= 0 and from the right when split < 0; result[1] is the remainder.
     * E.g. element 0..296 with split 186 gives 0..186 and 186..296; split -10 gives 286..296 and
     * 0..286.
     */
    private Rect[] splitHorizontal(Rect element, int split) {
        Rect dest1 = new Rect(element);
        Rect dest2 = new Rect(element);

        if (split < 0) {
            setWidth(dest2, -split);
            growRight(dest1, split);
            dest2.offset(dest1.width(), 0);
        } else {
            setWidth(dest2, split);
            dest1.offset(split, 0);

            growRight(dest1, -split);
        }

        Rect[] result = new Rect[2];
        result[0] = dest2;
        result[1] = dest1;

        return result;
    }

    /**
     * Same as splitHorizontal along the vertical axis: result[0] is the |split|-tall piece from
     * the top (split >= 0) or the bottom (split < 0), result[1] the rest.
     */
    private Rect[] splitVertical(Rect element, int split) {
        Rect dest1 = new Rect(element);
        Rect dest2 = new Rect(element);

        if (split < 0) {
            setHeight(dest2, -split);
            growBottom(dest1, split);
            dest2.offset(0, dest1.height());
        } else {
            setHeight(dest2, split);
            dest1.offset(0, split);
            growBottom(dest1, -split);
        }

        Rect[] result = new Rect[2];
        result[0] = dest2;
        result[1] = dest1;

        return result;
    }

    /**
     * Sets design sizes for a 148-unit-wide button, scales them to the centered 3:1 area, cuts
     * that area into regions for the icon, the currency name and the balance, then draws the
     * background and those three parts into canvas.
     */
    private void drawContent(Canvas canvas, String balance) {
        ButtonLayout layout = new ButtonLayout();
        layout.frame.height = 85;
        layout.frame.padding = 40;
        layout.frame.margins.left = 5;
        layout.frame.margins.bottom = 2;
        layout.frame.margins.right = 3;
        layout.frame.margins.top = 3;
        layout.icon.height = 42;
        layout.icon.padding = 42;
        layout.icon.margins.top = 3;
        layout.icon.margins.right = 5;
        layout.icon.margins.bottom = 1;
        layout.label.padding = 15;
        layout.label.margins.bottom = 3;
        layout.label.width = 11;
        layout.badge.width = 18;
        layout.scale = 6;
        layout.cornerRadius = 2;

        // Clears the whole bitmap first, since render draws into the same bitmap every time and
        // pixels outside the new layout would otherwise stay.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Rect element = centerSquare(bounds);
        // Every design size is multiplied by element.width / 148; with the 296x98 element this is
        // exactly 2, so frame.height 85 becomes 170.
        float scale = element.width() / 148f;
        layout.scale(scale);

        // The left part, margins.left + frame.height + margins.right wide (10 + 170 + 6 = 186 at
        // scale 2), holds the text and the rest (186..296) holds the icon. The next four splits
        // trim the text area by the frame margins: with element top 1 it becomes top = 10..180 by
        // 7..87.
        Rect[] hsplit = splitHorizontal(
                element,
                (int) Math.floor(layout.frame.margins.left + layout.frame.height
                        + layout.frame.margins.right));
        Rect gold = hsplit[1];
        Rect dark = hsplit[0];

        hsplit = splitHorizontal(dark,
                (int) Math.floor(layout.frame.margins.left + layout.frame.height));
        dark = hsplit[0];

        Rect[] vsplit = splitVertical(dark,
                (int) Math.floor(layout.frame.margins.top + layout.frame.padding));
        dark = vsplit[0];

        hsplit = splitHorizontal(dark, (int) Math.floor(layout.frame.margins.left));
        dark = hsplit[1];

        vsplit = splitVertical(dark, (int) Math.floor(layout.frame.margins.top));
        Rect top = vsplit[1];

        // The icon area keeps icon.height from its left edge, then icon.margins.top + icon.height
        // from its top, then drops margins.top: at scale 2 this leaves an 84x84 square at 186..270
        // by 7..91.
        hsplit = splitHorizontal(gold, (int) Math.floor(layout.icon.height));
        gold = hsplit[0];

        vsplit = splitVertical(gold,
                (int) Math.floor(layout.icon.margins.top + layout.icon.height));
        gold = vsplit[0];

        vsplit = splitVertical(gold, (int) Math.floor(layout.icon.margins.top));
        gold = vsplit[1];

        // The text area is cut at label.padding + label.margins.bottom (30 + 6 = 36): the upper
        // part becomes name (7..43, trimmed to 7..37 by the next split) and the rest becomes count
        // (43..87).
        vsplit = splitVertical(top,
                (int) Math.floor(layout.label.padding + layout.label.margins.bottom));
        Rect count = vsplit[1];
        Rect name = vsplit[0];

        vsplit = splitVertical(name, (int) Math.floor(layout.label.padding));
        name = vsplit[0];

        drawOutline(canvas, element, 0xff000000);
        drawOutline(canvas, top, 0xffff0000);
        drawOutline(canvas, gold, 0xff0000ff);
        drawOutline(canvas, name, 0xffff6600);
        drawOutline(canvas, count, 0xffffcc00);

        // construct background and draw
        drawBackground(canvas, bounds, layout.scale, layout.cornerRadius);
        drawCoinIcon(canvas, gold);
        drawCurrencyName(canvas, name, (int) layout.label.width);
        // label.width and badge.width serve as font sizes: 22 and 36 px at scale 2.
        drawBalance(canvas, count, (int) layout.badge.width, balance);
    }

    @Override
    public final Bitmap getImage() {
        return bitmap;
    }

    /**
     * Redraws the bitmap with the given balance text and installs it as the background. The old
     * background is removed first because it wraps the same bitmap. Needs bitmap and bounds from
     * initialize; BalanceCallback calls this with the fetched number.
     */
    void render(String balance) {
        setBackgroundDrawable(null);
        // construct a canvas to render into bitmap
        Canvas canvas = new Canvas(bitmap);

        // draw the content into bitmap
        drawContent(canvas, balance);

        // reset button background from bitmap
        BitmapDrawable bmDrawable = new BitmapDrawable(
                ActivityStorage.getInstance().getActivity().getResources(), bitmap);

        // set as button background
        setBackgroundDrawable(bmDrawable);
    }

    /**
     * Makes a frame of the given size at the origin, allocates a matching ARGB_8888 bitmap, shows
     * "---" until update's fetch completes, and opens the bank UI on tap through
     * SizeBankClickListener.
     */
    @Override
    public final void initialize(int width, int height) {

        bounds = new Rect(0, 0, width, height);

        setFrame(bounds.left, bounds.top, bounds.right, bounds.bottom);
        // 229 of 255 is about 90% opacity.
        setAlpha(229);

        // Synthesize an image backing
        bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);

        // draw the content onto bitmap
        render("---");

        update();

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setOnClickListener(new SizeBankClickListener(this));

    }

    /**
     * Same steps as the size-based initialize, but bounds is a copy of initialFrame so later
     * changes to the caller's Rect don't move it, and taps go through RectBankClickListener.
     */
    @Override
    public final void initialize(Rect initialFrame) {

        bounds = new Rect(initialFrame);

        setFrame(bounds.left, bounds.top, bounds.right, bounds.bottom);
        setAlpha(229);

        // Synthesize an image backing
        bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);

        // draw the content onto bitmap
        render("---");

        update();

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setOnClickListener(new RectBankClickListener(this));

    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // 0 is View.VISIBLE: the button is registered with BalanceController only while its window
        // is visible and removed for any other value.
        if (0 == visibility) {
            BalanceController.getInstance().addButton(this);
        } else {
            BalanceController.getInstance().removeButton(this);
        }
    }

    /**
     * Starts a new balance fetch on each call; the result arrives through BalanceCallback, which
     * re-renders only on success.
     */
    @Override
    public final void update() {
        BalanceFactory.createBalanceRequest(this).fetch(new BalanceCallback(this));
    }

    /**
     * Caches the name once found; on SDKException it logs and returns null, leaving currencyName
     * null so the next call asks LoginController again.
     */
    private String getCurrencyName() {
        if (currencyName != null) {
            return currencyName;
        }
        try{
            currencyName = LoginController.getInstance().getVcName();
        } catch (SDKException e) {
            Logger.error("JPBalanceButton", "Ralnevan is not initialized.");
        }
        return currencyName;
    }

}
