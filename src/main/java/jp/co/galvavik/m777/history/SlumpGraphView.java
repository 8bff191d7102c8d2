/*
 * Draws a slump graph in three layers: a background bitmap fitted to the width with 5% margins, a
 * white polyline of GraphPoint medal counts against roll counts covering at most the last 2000
 * rolls, and axis labels. Before drawing, getVisiblePoints trims the points to that window and
 * adds an interpolated point at its left edge. computeScaleMax then picks a symmetric vertical
 * range that starts at 2000 and doubles until it covers the largest absolute count. points is
 * package-private, empty at construction and read on every draw, and getSlumpGraphList returns a
 * copy of it.
 */
package jp.co.galvavik.m777.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import jp.co.galvavik.m777.util.BitmapLoader;

public class SlumpGraphView extends View {
    private Bitmap background;
    ArrayList<SlumpData.GraphPoint> points;

    /**
     * Converts a length designed for a 540-pixel-wide canvas to the actual width: scale(60, 1080)
     * is 120, and scale(23, 720) is 30, since 30.67 is truncated.
     */
    private static int scale(int length, int screenWidth) {
        final int BASIS_WIDTH = 540;
        return (int) ((float) length * (float) screenWidth / BASIS_WIDTH);
    }

    /**
     * The range doubles from 2000 until it covers the largest absolute medal count: a maximum of
     * 4500 goes 2000, 4000, 8000. An empty list keeps 2000.
     */
    private static int computeScaleMax(ArrayList<SlumpData.GraphPoint> points) {
        int max = 0;
        for (SlumpData.GraphPoint p : points) {
            max = Math.max(max, Math.abs(p.mMedalCount));
        }
        int ret = 2000;
        while (max > ret) {
            ret *= 2;
        }
        return ret;
    }

    private ArrayList<SlumpData.GraphPoint> getVisiblePoints() {
        ArrayList<SlumpData.GraphPoint> result = new ArrayList<>();
        // With fewer than two points the result is empty, so draw skips the line.
        if (points.size() <= 1) {
            return result;
        }
        // The window starts 2000 rolls before the last point, floored at 0. The first loop finds
        // the segment that straddles the start and adds a point interpolated onto it: points (0,0)
        // and (3000,300) give thresh 1000, t = 1/3 and a start point (1000,100).
        int thresh = Math.max(points.get(points.size() - 1).mRollCount - 2000, 0);
        int i = 1;
        for (; i < points.size(); ++i) {
            SlumpData.GraphPoint p0 = points.get(i - 1);
            SlumpData.GraphPoint p1 = points.get(i);
            if (p0.mRollCount <= thresh && thresh < p1.mRollCount) {
                // The straddle test makes p1's roll count larger than p0's, so the divisor is
                // positive and t lies in [0,1).
                float t = (float) (thresh - p0.mRollCount) / (p1.mRollCount - p0.mRollCount);
                int y = (int) ((p1.mMedalCount - p0.mMedalCount) * t + p0.mMedalCount);
                result.add(new SlumpData.GraphPoint(thresh, y));
                break;
            }
        }
        // i carries on from the end of the straddling segment, so the remaining points are copied
        // after the start point. If no segment straddles the start, the result is empty: points at
        // rolls 500 and 1000 give thresh 0, and 500 <= 0 fails.
        for (; i < points.size(); ++i) {
            result.add(points.get(i));
        }
        return result;
    }

    public SlumpGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        points = new ArrayList<>();
        // Decoded once here; draw uses it on every call, both for its size and as the image.
        background = BitmapLoader.decodeBitmap(context.getResources(), "graph_bg", null);
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs first, so the graph is painted over the view's own background.
        super.draw(canvas);
        Rect bg = new Rect();
        // The margin is 5% of the width on the left, right and top, and the height keeps the
        // bitmap's aspect ratio. A 1080-wide canvas gives a margin of 54 and a width of 972, so a
        // 600x300 bitmap is drawn 486 high.
        int margin = (int) (canvas.getWidth() * 0.05f);
        bg.top = margin;
        bg.right = canvas.getWidth() - margin;
        bg.left = margin;
        bg.bottom = bg.top + (int) ((float) background.getHeight() * (bg.right - bg.left) / background.getWidth());
        canvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()), bg, new Paint());

        int screenWidth = canvas.getWidth();
        // The plot area is inset 60 and 23 base units from the background's left and top, scaled
        // to the width; it shares the background's right and bottom edges.
        Rect rect = new Rect(
                bg.left + scale(60, screenWidth),
                bg.top + scale(23, screenWidth),
                bg.right,
                bg.bottom);
        int revenueLabelX = rect.left - scale(2, screenWidth);
        int revenueLabelY = rect.top - scale(4, screenWidth);
        int positiveMaxLabelY = rect.top + scale(20, screenWidth);
        int zeroLabelY = (rect.bottom - rect.top) / 2 + scale(58, screenWidth);
        int negativeMaxLabelY = rect.bottom - scale(6, screenWidth);
        int rollCountLabelY = rect.bottom + scale(20, screenWidth);

        ArrayList<SlumpData.GraphPoint> points = getVisiblePoints();
        // The scale comes only from the visible points, so values that have left the 2000-roll
        // window no longer widen the range.
        int graphScaleMax = computeScaleMax(points);

        if (points.size() >= 2) {
            ArrayList<PointF> visible = new ArrayList<>();
            final int firstRollCount = points.get(0).mRollCount;
            // Zero sits at the plot's vertical middle, and plus or minus graphScaleMax sit at its
            // top and bottom edges.
            final float h = (rect.bottom - rect.top) / 2f;
            final float north = rect.top + h;
            final float w = rect.right - rect.left;
            for (int i = 0; i < points.size(); ++i) {
                SlumpData.GraphPoint point = points.get(i);
                float z = point.mMedalCount;
                // The x axis always spans 2000 rolls from the first visible point, so a shorter
                // history leaves the right side empty: with a first roll of 0 and w of 900, a
                // point at roll 1000 lands 450 px in.
                float x = (point.mRollCount - firstRollCount) / 2000.0f * w;
                // Medal counts map upward from the middle: with a scale of 2000 and h of 200, z =
                // 500 is drawn 50 px above north, and z = -2000 lands on rect.bottom.
                visible.add(new PointF(rect.left + x, north - z / graphScaleMax * h));
            }

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            final float LINE_WIDTH = 2;
            paint.setStrokeWidth(LINE_WIDTH);
            Path path = new Path();
            path.moveTo(visible.get(0).x, visible.get(0).y);
            for (int i = 1; i < visible.size(); ++i) {
                PointF pt = visible.get(i);
                path.lineTo(pt.x, pt.y);
            }
            canvas.drawPath(path, paint);
        }

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // Text size and line width are fixed pixel values that are not passed through scale, so
        // they stay the same size on wider screens.
        final float TEXT_SIZE = 18;
        paint.setTextSize(TEXT_SIZE);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("収支", revenueLabelX, revenueLabelY, paint);
        canvas.drawText(Integer.toString(graphScaleMax), revenueLabelX, positiveMaxLabelY, paint);
        canvas.drawText("0", revenueLabelX, zeroLabelY, paint);
        canvas.drawText("回転数", revenueLabelX, rollCountLabelY, paint);
        paint.setColor(Color.RED);
        // The negative maximum label is drawn last, in red, at the bottom of the value axis.
        canvas.drawText(Integer.toString(-graphScaleMax), revenueLabelX, negativeMaxLabelY, paint);
    }

    /**
     * Returns a new list holding the same GraphPoint objects, so callers can change the list
     * without changing what draw reads.
     */
    public ArrayList<SlumpData.GraphPoint> getSlumpGraphList() {
        return new ArrayList<>(points);
    }
}
