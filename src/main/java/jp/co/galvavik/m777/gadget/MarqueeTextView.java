package jp.co.galvavik.m777.gadget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One-line text that scrolls from the right edge to the left until it has left the view.
 * ScrollTask moves offset on its own thread; HideViewTask hides the view afterwards and
 * ShowViewTask shows it again for the next text.
 */
public final class MarqueeTextView extends TextView {

    /** Set while the owning screen is stopped; ScrollTask then ends without hiding the view. */
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    public volatile boolean scrolling = false;
    /** Pass number, up to count. */
    public volatile int index = 0;
    int count = 1;
    /** X of the text's left edge. */
    public volatile float offset = 0F;
    /** Pixels moved per frame. */
    float step = 4F;
    public Handler handler = new Handler();
    public Thread scrollThread;
    public final ScrollTask scrollTask = new ScrollTask(this);

    public MarqueeTextView(Context context) {
        super(context);
        setSingleLine();
        setTextColor(Color.WHITE);
    }

    /** The text starts just past the right edge. */
    public final float getMarqueeStartX() {
        return getWidth();
    }

    /** The pass ends when the whole text has left at the left edge. */
    final int getLastX() {
        return (int) - getPaint().measureText(getText().toString());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getPaint().setColor(getCurrentTextColor());
        canvas.drawText(getText().toString(), offset, getBaseline(), getPaint());
    }
}
