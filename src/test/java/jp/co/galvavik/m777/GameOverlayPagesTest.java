package jp.co.galvavik.m777;

import static jp.co.galvavik.m777.GameScreenTest.idle;
import static jp.co.galvavik.m777.GameScreenTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralterel.dycush.canvas;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The canvas overlay over the game screen as the app builds it, once the GL host has done its part
 * (its own class: the game thread's statics outlive a test).
 */
@RunWith(RobolectricTestRunner.class)
public class GameOverlayPagesTest {

    /** A finger put down and lifted on the view, then the overlay's posted work. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(100);
    }

    @Test
    public void footerMenuOpensTheOverlayPagesOnceTheSurfaceIsUp() throws Exception {
        ActivityController<jp.obdelor.slot.StartActivity> controller = GameScreenTest.startGame(
                new Intent(RuntimeEnvironment.getApplication(), jp.obdelor.slot.StartActivity.class));
        // The GL host's part, as a device gives it: window focus, then the GL thread's surface.
        controller.windowFocusChanged(true);
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(canvas.mFl.getChildAt(0));
        GL10 gl = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> null);
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 720, 1280);
        // The canvas leaves its pause scene and shows the footer.
        assertTrue(until(() -> canvas.viewNowPage == 12 && (canvas.App_Scene & 0xFFFF) == 0x0210));
        idle(100);

        tap(canvas.iv[5]);                       // footer: menu
        assertEquals(1, canvas.viewNowPage);
        assertEquals(0x0520, canvas.App_Scene & 0xFFFF);
        tap(canvas.iv[3]);                       // function select
        assertEquals(6, canvas.viewNowPage);
        tap(canvas.iv[3]);                       // back to the menu
        tap(canvas.iv[5]);                       // guide
        assertEquals(9, canvas.viewNowPage);
        tap(canvas.iv[2]);                       // close: back to the game and its footer
        assertTrue(until(() -> canvas.viewNowPage == 12));
        controller.pause().stop().destroy();
    }
}
