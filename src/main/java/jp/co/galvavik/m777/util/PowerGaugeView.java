/*
 * A SurfaceView that draws a fading power dial on its own thread and turns drags around the dial
 * into a power value from 0 to 100. Touch events on the UI thread write power, state, touching and
 * holdCounter, and the draw thread reads them each frame. The draw thread moves state through
 * fade-in (1), shown (3), fade-out (2) and hidden (0), and draws the background, a colored wedge
 * sized to power, the rotated outer handle and the center image. updateTask is posted through
 * handler when a press starts the fade-in and when the hold runs out. surfaceCreated makes the
 * thread, surfaceChanged loads the bitmaps, lays out the rectangles and starts it, and
 * surfaceDestroyed joins it.
 */
package jp.co.galvavik.m777.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class PowerGaugeView extends SurfaceView implements
    SurfaceHolder.Callback, Runnable {

    public interface FooterStateListener {
        void onStateChanged(int v);
    }

    private Context context = null;
    private Thread drawThread = null;
    /**
     * Volatile so the draw loop sees the false written by stopThread from another thread and
     * exits.
     */
    private volatile boolean running = true;
    /**
     * Built with the looper of the thread that constructs the view, so tasks posted from the draw
     * thread run on that thread.
     */
    public Handler handler = new Handler();
    private Paint paint = new Paint();

    public int state = 0;
    private int alpha = 0;
    private float gaugeWidth;
    private float gaugeHeight;
    private float density;
    private float centerX;
    private float centerY;

    private Bitmap backgroundBitmap = null;
    private RectF backgroundRect = new RectF();

    private Bitmap centerBitmap = null;
    private RectF centerRect = new RectF();

    private Bitmap needleBitmap = null;
    private RectF needleRect = new RectF();

    private float touchDownX;
    private float touchDownY;

    // 0: center of the handle, 1: bottom left, 2: top left, 3: top right, 4: bottom right
    private RectF[] sectorRects = new RectF[5];

    /**
     * Net count of recent moves that run more than 15 degrees from both axes; at 3 it sets
     * reversed, which stays set until the next press or release.
     */
    private int streak;
    private boolean reversed;

    public PowerGaugeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PowerGaugeView(final Context context) {
        super(context);
        initialize(context);
    }

    public final Runnable updateTask = new GaugeRefreshTask(this);

    /**
     * running is cleared before the join so the loop ends; an interrupted join is retried, so this
     * returns only after the thread has exited.
     */
    private void stopThread() {
        if (drawThread != null) {
            boolean retry = true;
            running = false;
            while (retry) {
                try {
                    drawThread.join();
                    retry = false;
                } catch (final InterruptedException e) {
                }
            }
            drawThread = null;
        }
    }

    private void initialize(final Context newContext) {
        this.context = newContext;
        // The surface sits above the window, and with an alpha-capable format and a transparent
        // background, the pixels cleared each frame show what lies beneath.
        setZOrderOnTop(true);

        final SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.RGBA_8888);

        setBackgroundColor(Color.TRANSPARENT);
    }

    private final RectF drawRect = new RectF();
    private final Rect sourceRect = new Rect();

    @Override
    public final void run() {
        while (running) {

            // While hidden nothing is drawn; the thread only polls state every 100 ms.
            if (state == 0) {
                try {
                    Thread.sleep(100);
                    continue;
                } catch (final Throwable t) {
                }
            }

            switch (state) {
            case 1:
                // Fade-in takes six frames: 48, 96, 144, 192, 240, then 288 is capped to 255 and
                // state becomes 3.
                alpha += 48 * 1;
                if (alpha > 255) {
                    alpha = 255;
                    state = 3;
                }
                // falls through: the hold counter runs while fading in as well

            case 3:
                // holdCounter counts down one per frame only while no finger is down; 100 frames
                // of at least 20 ms keep the gauge shown for two seconds or more after the last
                // touch.
                if (!touching) {
                    holdCounter--;
                    if (holdCounter <= 0) {
                        state = 2;
                        holdCounter = 0;
                        handler.post(updateTask);
                    }
                }
                break;

            case 2:
                // Fade-out from 255 runs 207, 159, 111, 63, 15, then goes below zero, which ends
                // at 0 with state 0.
                alpha -= 48 * 1;
                if (alpha <= 0) {
                    alpha = 0;
                    state = 0;
                }
                break;

            default:
                break;
            }
            Canvas canvas = null;
            final float w = gaugeWidth;
            final float h = gaugeHeight;
            try {
                canvas = getHolder().lockCanvas();
                if (canvas != null) {
                    final RectF drawRect2 = drawRect;
                    drawRect2.set(0, 0, w, h);
                    final Paint clearPaint = paint;
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    clearPaint.setAntiAlias(true);

                    final Rect sRect = sourceRect;
                    final RectF drawRect3 = backgroundRect;
                    final Bitmap sourceImage = backgroundBitmap;
                    sRect.set(0, 0, sourceImage.getWidth(),
                              sourceImage.getHeight());
                    clearPaint.setARGB(alpha, 255, 255, 255);
                    canvas.drawBitmap(sourceImage, sRect, drawRect3, clearPaint);

                    int rangeAlpha;
                    // The wedge and its outline trail the images by 64 until alpha reaches 240, so
                    // they appear later in the fade: alpha 192 gives 128, 48 gives 0, 255 gives
                    // 255.
                    if (alpha < 240) {
                        rangeAlpha = alpha - 64;
                    } else {
                        rangeAlpha = alpha;
                    }
                    if (rangeAlpha < 0) {
                        rangeAlpha = 0;
                    }
                    clearPaint.setARGB(rangeAlpha, 0, 255, 0);
                    // the power range 0..100 maps onto a 120 degree arc
                    final float percent = power * 1.2f;

                    // The wedge uses the handle bounds pushed out by 6 dp to the left and the top.
                    drawRect2.set(needleRect);
                    drawRect2.left -= 6f * density;
                    drawRect2.top -= 6f * density;

                    clearPaint.setARGB(rangeAlpha, 255, 255, 255);
                    // Shifting rangeAlpha into the top byte and OR-ing in 0x0000FF or 0xFF0000
                    // gives blue and red ARGB colors at that opacity.
                    final int alpha4 = rangeAlpha << 24;
                    final float x = (drawRect2.left + drawRect2.right) / 2;
                    final float y = (drawRect2.top + drawRect2.bottom) / 2;
                    final int[] COLORS = new int[] { alpha4 | 0x0000FF,
                            alpha4 | 0xFF0000 };
                    // SweepGradient positions run clockwise from 3 o'clock, so 0.5 is 180 degrees
                    // and 0.8333333 is 300 degrees, the two ends of the 120 degree arc, blue at
                    // the start and red at full power.
                    final float[] POSITIONS = new float[] { 0.5f,
                            0.8333333f };
                    final float gaugeSweep = 120;
                    clearPaint.setShader(new SweepGradient(x, y, COLORS,
                                                           POSITIONS));
                    // A filled wedge from 9 o'clock, sweeping clockwise by power times 1.2
                    // degrees: power 30 gives 36 degrees and 100 gives 120.
                    canvas.drawArc(drawRect2, 180f, percent, true, clearPaint);
                    clearPaint.setShader(null);

                    clearPaint.setARGB(rangeAlpha, 255, 255, 255);
                    clearPaint.setStyle(Paint.Style.STROKE);
                    clearPaint.setStrokeWidth(2f);
                    canvas.drawArc(drawRect2, 180f, gaugeSweep, true, clearPaint);
                    clearPaint.setStrokeWidth(1f);
                    clearPaint.setStyle(Paint.Style.FILL);

                    clearPaint.setARGB(alpha, 255, 255, 255);

                    // The same angle turns the outer handle around its own center, and
                    // restoreToCount undoes the rotation so the center image stays upright.
                    final int saveCount = canvas.save();
                    final Bitmap sourceImage2 = needleBitmap;
                    final RectF drawRect4 = needleRect;
                    final float centerX2 = (drawRect4.left + drawRect4.right) / 2.0f;
                    final float centerY2 = (drawRect4.top + drawRect4.bottom) / 2.0f;
                    canvas.rotate(percent, centerX2, centerY2);
                    sRect.set(0, 0, sourceImage2.getWidth(),
                              sourceImage2.getHeight());
                    canvas.drawBitmap(sourceImage2, sRect, drawRect4,
                                      clearPaint);
                    canvas.restoreToCount(saveCount);

                    final Bitmap sourceImage3 = centerBitmap;
                    final RectF drawRect5 = centerRect;
                    sRect.set(0, 0, sourceImage3.getWidth(),
                              sourceImage3.getHeight());
                    canvas.drawBitmap(sourceImage3, sRect, drawRect5, clearPaint);
                }
            } catch (final Throwable t) {
                // After any failure the canvas is still posted if it was locked, so the surface is
                // not left locked, and the loop carries on without the 20 ms pause.
                try {
                    if (canvas != null) {
                        getHolder().unlockCanvasAndPost(canvas);
                    }
                } catch (final Throwable t2) {
                }
                continue;
            }

            try {
                if (canvas != null) {
                    getHolder().unlockCanvasAndPost(canvas);
                }
                Thread.sleep(20);
            } catch (final Throwable t) {
            }
        }
    }

    private float power = 30f;

    private boolean touchAppearMode = false;

    public final void setTouchAppearMode(final boolean mode) {
        touchAppearMode = mode;
    }

    private boolean touching;
    public int holdCounter = 0;

    FooterStateListener footerStateListener;

    public final int getPower() {
        return (int) power;

    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {

        // While hidden or fading out, touches go to the default handling, except a press in
        // touch-appear mode.
        if ((state == 0 || state == 2)
                && !(touchAppearMode && event.getAction() == MotionEvent.ACTION_DOWN)) {
            return super.onTouchEvent(event);
        }

        final int actionId = event.getAction();
        final int action = actionId
        ;

        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            touching = true;
            touchDownX = x;
            touchDownY = y;

            if (touchAppearMode) {
                if (state == 0 || state == 2) {
                    state = 1;
                    holdCounter = 100;
                    handler.post(updateTask);
                }
            }
            reversed = false;
            streak = 0;
            performClick();
            return true;

        case MotionEvent.ACTION_MOVE:
            final float dx = x - touchDownX;
            final float dy = y - touchDownY;

            // tiny moves do not change the power
            if (!(Math.abs(dx) < 3.0) || !(Math.abs(dy) < 3.0)) {
                // The sector comes from where the previous point lay. Sectors are tested in index
                // order, so the center square wins over the quadrant it overlaps, and -1 means the
                // point was in none, e.g. outside the view.
                int sectorId = -1;
                for (int i = 0; i < 5; i++) {
                    if (sectorRects[i].contains(touchDownX, touchDownY)) {
                        sectorId = i;
                        break;
                    }
                }
                // moves starting in the center sector are ignored
                if (sectorId > 0) {
                    final double rx = Math.atan2(dy, dx);
                    double degree = Math.abs(Math.toDegrees(rx));
                    // Folds the 0..180 degree angle into -15..75, with 0 meaning the nearest axis:
                    // 100 becomes 10, 170 becomes -10, and 45 stays 45.
                    while (degree >= 75.0) {
                        degree -= 90d;
                    }
                    // repeated moves away from the axes switch the horizontal direction
                    boolean failSection = !(Math.abs(degree) < 15);
                    // A 45 degree diagonal fails; a move within 15 degrees of an axis lowers the
                    // count but never clears reversed.
                    if (failSection) {
                        streak++;
                        if (streak >= 3) {
                            reversed = true;
                        }
                    } else if (streak > 0) {
                        streak--;
                    }

                    final float sin = (float) Math.sin(rx);
                    final float cos = (float) Math.cos(rx);

                    // cos times |dx| equals dx·|dx|/length, so its sign follows dx and a straight
                    // horizontal move contributes dx. Dividing by the width and multiplying by 30
                    // means a 30 px rightward drag in a 300 px view adds 3.
                    final float vecpower_w = cos * Math.abs(x - touchDownX);
                    final float vecpower_h = sin * Math.abs(y - touchDownY);
                    float powerW = vecpower_w / gaugeWidth * 30.0f;
                    float powerH = vecpower_h / gaugeHeight * 30.0f;
                    // In the top half, clockwise motion (right and up in the top left, right and
                    // down in the top right) raises power on both axes; in the bottom half the
                    // horizontal part works against clockwise motion unless reversed flips it.
                    switch (sectorId) {
                    case 1:
                        if (reversed) {
                            powerW = -powerW;
                        }
                        // falls through
                    case 2:
                        powerH = -powerH;
                        break;
                    case 4:
                        if (reversed) {
                            powerW = -powerW;
                        }
                        break;
                    default:
                        break;
                    }
                    power += powerW + powerH;

                    if (power < 0) {
                        power = 0.0f;
                    }
                    if (power > 100) {
                        power = 100.0f;
                    }
                }
            }

            // The reference point moves on every move event, even tiny ones, so a slow drag made
            // only of steps under 3 pixels never changes power.
            touchDownX = x;
            touchDownY = y;
            holdCounter = 100;

            break;
        case MotionEvent.ACTION_UP:
            touching = false;
            holdCounter = 100;
            reversed = false;
            streak = 0;
            break;

        default:
            break;
        }

        return true;
    }

    @Override
    public final boolean performClick() {
        super.performClick();
        return true;
    }

    public final void setPower(final int p) {
        power = p;
        if (power < 0) {
            power = 0.0f;
        }
        if (power > 100) {
            power = 100.0f;
        }
    }

    public final void setFooterStateHandler(
                                            final FooterStateListener footerStateHandler) {
        footerStateListener = footerStateHandler;
    }



    @Override
    public final void surfaceCreated(final SurfaceHolder holder) {
        // Any earlier thread is joined first; the new thread is only created here and is started
        // in surfaceChanged once the bitmaps and rectangles exist.
        stopThread();
        if (drawThread == null) {
            drawThread = new Thread(this, "PowerGaugeViewThread");
        }
    }

    @Override
    public final void surfaceChanged(final SurfaceHolder holder,
                                     final int format, final int width,
                                     final int height) {
        // Runs on each size change, decoding the three images and recomputing every rectangle from
        // the new width and height.
        density = context.getResources().getDisplayMetrics().density;

        gaugeWidth = width;
        gaugeHeight = height;

        backgroundBitmap = BitmapLoader
                .decodeBitmap(getResources(), "handle_bg", null);
        backgroundRect.set(0f, 0f, gaugeWidth, gaugeHeight);


        // At density 2 with a 200x150 px handle image, the handle bounds are 56,36 to 216,156 and
        // its center is 136,96.
        final float offsetX = 28f * density;
        final float offsetY = 18f * density;

        centerBitmap = BitmapLoader
                .decodeBitmap(getResources(), "handle_center", null);
        needleBitmap = BitmapLoader.decodeBitmap(getResources(),
                                                 "handle_outside", null);

        // the center and the outer handle share the outer handle's bounds, scaled to 80%
        final int needleW = needleBitmap.getWidth();
        final int needleH = needleBitmap.getHeight();
        final float needleRight = needleW * 0.8f + offsetX;
        final float needleBottom = needleH * 0.8f + offsetY;
        centerRect.set(offsetX, offsetY, needleRight, needleBottom);
        needleRect.set(offsetX, offsetY, needleRight, needleBottom);


        // The center square's half-width is 16 background-image pixels scaled to the view: a 400
        // px view over a 400 px image gives 16, a 32 px square.
        final float centerRadius = (16 * (gaugeWidth / backgroundBitmap.getWidth()));
        for (int i = 0; i < 5; i++) {
            sectorRects[i] = new RectF();
        }
        centerX = needleRect.left / 2 + needleRect.right / 2;
        centerY = needleRect.top / 2 + needleRect.bottom / 2;
        sectorRects[0].set(centerX - centerRadius, centerY - centerRadius, centerX + centerRadius, centerY + centerRadius);
        // Sectors 1 to 4 split the whole view into quadrants at the handle center.
        sectorRects[1].set(0, centerY, centerX, gaugeHeight);
        sectorRects[2].set(0, 0, centerX, centerY);
        sectorRects[3].set(centerX, 0, gaugeWidth, centerY);
        sectorRects[4].set(centerX, centerY, gaugeWidth, gaugeHeight);

        // running is set again after stopThread cleared it; the state check starts the thread only
        // once, so later size changes only redo the layout.
        running = true;
        if (drawThread.getState() == Thread.State.NEW) {
            drawThread.start();
        }
    }

    @Override
    public final void surfaceDestroyed(final SurfaceHolder holder) {
        stopThread();
    }
}
