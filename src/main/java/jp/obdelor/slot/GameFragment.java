package jp.obdelor.slot;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.ralterel.dycush.canvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import jp.co.galvavik.m777.BaseGameFragment;
import jp.co.galvavik.m777.BonusController;
import jp.co.galvavik.m777.history.BonusHistoryFragment;
import jp.co.galvavik.m777.item.ItemListActivity;
import jp.obdelor.a12026583.lite.R;
import jp.obdelor.nanatreasure.jni.NanaGameView;

/**
 * The slot's game screen: the NanaGameView (GL, drawn by the native engine through GameRenderer)
 * in canvas.mFl, with canvas's game-logic thread and overlay pages on top of it.
 */
public class GameFragment extends BaseGameFragment {

    /** Frame period of FrameTask, in ms. */
    private static final long FRAME_PERIOD = 16L;

    NanaGameView gameView;
    canvas gameCanvas;

    public GameFragment() {
    }

    /**
     * Called by NanaGameView on the frame timer's thread whenever the engine's item or mode state
     * changes.
     */
    public static void updateState(int kind, int value) {
    }

    @Override
    public View createGameView() {
        gameView = new NanaGameView(getActivity(), parlorAccessor, this);
        gameCanvas = new canvas(this);
        GameRenderer renderer = new GameRenderer(NanaGameView.bridge, getActivity(), gameCanvas);
        gameView.setEGLConfigChooser(renderer);
        gameView.setEGLContextFactory(renderer);
        gameView.setRenderer(renderer);
        // Both the game thread and the frame timer ask for frames.
        gameView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        SlotGameView.setCanvas(gameCanvas);

        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.addView(gameView);
        canvas.context = getActivity();
        canvas.glSurfaceView = gameView;
        canvas.mFl = frameLayout;
        canvas.externalDir = getActivity().getExternalFilesDir(null) + "/";
        canvas.localDir = getActivity().getFilesDir() + "/";
        canvas.resDir = canvas.externalDir;
        updateClock();
        ((SlotGameView) gameView).frameTimer.schedule(new ClockTask(), 0L, 1L);
        // Frames start once the view is attached: each frame posts to the view's handler.
        gameView.post(new StartFramesTask(gameView));
        canvas.thread = new Thread(gameCanvas);
        canvas.thread.start();
        return frameLayout;
    }

    @Override
    public BonusController createGame() {
        return gameView;
    }

    /** The machine's how-to-play pages, in order. */
    @Override
    public List<Integer> getTutorialLayouts() {
        return new ArrayList<Integer>(Arrays.asList(R.layout.slot_tutorial_page1, R.layout.slot_tutorial_page2));
    }

    /** The PUSH button presses the machine's button. */
    @Override
    public void updateScreen() {
        gameView.onIdle();
    }

    @Override
    public Class<? extends ItemListActivity> getItemListClass() {
        return MockItemListActivity.class;
    }

    @Override
    public Class<? extends BonusHistoryFragment> getHistoryFragmentClass() {
        return BonusImageLoader.class;
    }

    @Override
    public void onResume() {
        super.onResume();
        gameView.onResume();
        // Resumes the scene that was running, or starts the opening on the first resume.
        canvas.setPauseEndScene();
    }

    @Override
    public void onPause() {
        canvas.fSuspend = 1;
        gameView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        canvas.thread = null;
        ((SlotGameView) gameView).frameTimer.cancel();
        super.onDestroy();
    }

    /** canvas's clocks: milliseconds, wrapping at 1,000,000,000 (see canvas.PassageOfTime). */
    static void updateClock() {
        long now = canvas.currentTime() % 1000000000L;
        canvas.nowtimer1 = now;
        canvas.nowtimer2 = now;
    }

    static final class StartFramesTask implements Runnable {
        final SlotGameView view;

        StartFramesTask(SlotGameView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.frameTimer.schedule(new FrameTask(view), 0L, FRAME_PERIOD);
        }
    }

    static final class ClockTask extends TimerTask {
        @Override
        public void run() {
            updateClock();
        }
    }
}
