/*
 * Robolectric test of TutorialActivity's page flipping, using the two layouts the slot
 * GameFragment supplies. fling sends a down, a midway move and an up along y 400 within 40 ms. It
 * then runs the looper for 500 ms so the flip and the page counter have settled before the
 * assertions.
 */
package jp.co.galvavik.m777;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the HOWTOPLAY pages flip by the buttons and by a sideways fling, wrapping at the ends. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    private static void fling(TutorialActivity a, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void pagesFlipByButtonsAndFling() {
        // The pages that HOWTOPLAY hands on from the slot's game screen.
        ArrayList<Integer> layouts = (ArrayList<Integer>) new jp.obdelor.slot.GameFragment().getTutorialLayouts();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class)
                .putIntegerArrayListExtra("layouts", layouts);
        TutorialActivity a = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        TextView page = (TextView) a.findViewById(R.id.pageText);
        // With two layouts the counter reads "n/2" and the flipper's child index is 0 or 1.
        assertEquals("1/2", page.getText().toString());

        a.findViewById(R.id.nextButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("2/2", page.getText().toString());
        assertEquals(1, a.flipper.getDisplayedChild());

        a.findViewById(R.id.backButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Two Back presses from page 2: the first goes to page 1, the second wraps to the last
        // page, so "2/2" shows again.
        a.findViewById(R.id.backButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("2/2", page.getText().toString());
        assertEquals(1, a.flipper.getDisplayedChild());

        fling(a, 600, 100); // to the left: next, wrapping to the first page
        assertEquals("1/2", page.getText().toString());
        assertEquals(0, a.flipper.getDisplayedChild());
        // From the first page, a fling to the right goes back and wraps round to the last page.
        fling(a, 100, 600); // to the right: back
        assertEquals("2/2", page.getText().toString());
    }
}
