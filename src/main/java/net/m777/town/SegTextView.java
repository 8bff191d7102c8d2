/*
 * Measuring TextView for SegView that copies its own width onto the SegView's value view whenever
 * its size changes.
 */
package net.m777.town;

import android.content.Context;
import android.widget.TextView;

final class SegTextView extends TextView {
    final SegView segView;

    SegTextView(final SegView segView, final Context context) {
        super(context);
        this.segView = segView;
    }

    @Override
    protected final void onSizeChanged(final int w, final int h,
            final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only widths that differ are copied, so setting the width does not repeat.
        if (segView.measureView.getWidth() != segView.valueView.getWidth()) {
            segView.valueView.setWidth(segView.measureView.getWidth());
        }
    }
}
