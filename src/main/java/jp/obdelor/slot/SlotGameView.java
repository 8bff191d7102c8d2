/*
 * A GLSurfaceView that drives a slot game's per-frame loop and touch buttons, and moves bonus
 * history between the accessor and JSON text. On each frame, onFrame asks the ParlorBaseAccessor
 * whether play is allowed, copies its current values into fields, passes the spec to the shared
 * static canvas and requests a render, handing any failure to the game controller. Touches are
 * hit-tested against hidden TouchRegion buttons laid out from the display size, and a Reel press
 * advances gameState through startBet. formatHistory and setDisplayText write and read the same
 * JSON keys.
 */
package jp.obdelor.slot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.ralterel.dycush.canvas;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import jp.co.galvavik.m777.BaseGameFragment;
import jp.co.galvavik.m777.BonusController;
import jp.co.galvavik.m777.DisplayMode;
import jp.co.galvavik.m777.ParlorBaseAccessor;
import jp.co.galvavik.m777.api.request.ErrorReportRequest;
import jp.co.galvavik.m777.b.ErrorReporter;
import jp.co.galvavik.m777.b.ReportSaver;
import jp.co.galvavik.m777.gadget.TouchRegion;
import jp.co.galvavik.m777.history.BonusHistory;
import jp.co.galvavik.m777.item.ItemData2;
import jp.co.galvavik.m777.state.AutoMode;
import jp.co.galvavik.m777.state.BonusSkipState;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.StateController;
import jp.obdelor.a12026583.lite.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlotGameView extends GLSurfaceView
		implements SurfaceHolder.Callback , BonusController {

	// Game state values kept as plain int constants
	protected static final class StateIds {

		/**
		 * gameState holds one of these; startBet moves BET_READY to BETTING and SPINNING to
		 * SETTLED, and dispatchTouchEvent limits which buttons act in BET_READY.
		 */
		public static final int BET_READY,BETTING,SPINNING,SETTLED;

		private static final int[] VALUES;

		static {
			BET_READY  = 1;
			BETTING	   = 2;
			SPINNING   = 3;
			SETTLED	   = 4;
			VALUES = (new int[] { BET_READY, BETTING, SPINNING, SETTLED });
		}

		protected StateIds() {
		}
	}

	/**
	 * Shared by every instance and set through setCanvas; onFrame dereferences it on every call,
	 * so it must be set before frames run, or each frame ends in onFrame's catch.
	 */
	public static canvas canvas;

	public Activity activity = null;

	protected final ParlorBaseAccessor accessor;
	protected final BaseGameFragment gameController;
	protected int gameState;
	protected final GameCount gameCount;
	/**
	 * Set by setDisplayText when its JSON has HstryStart; formatHistory writes it back under that
	 * key only when it is non-null.
	 */
	protected BonusHistory.BonusHistoryStartPoint bonusStartHistory;
	/**
	 * These snapshot fields are refreshed from the accessor on each playable frame in onFrame;
	 * between frames, or while play is not allowed, they keep the last values read.
	 */
	protected AutoMode autoMode;
	protected BonusSkipState bonusSkipState;
	protected int spec;

	/**
	 * Toggled by non-Reel presses: pressing the already selected button clears it to NONE, and
	 * pressing another selects that one.
	 */
	protected ButtonId selectedButton;
	/**
	 * Hit-tested in insertion order on every touch event; every region is set invisible, so they
	 * act as hidden tap areas.
	 */
	protected List<TouchRegion<ButtonId>> buttons = new ArrayList();

	protected int totalBalance;
	protected boolean soundPlayable;
	protected boolean reelWait;
	protected int bonusMode;
	protected int pushOrder;
	protected boolean hasError;
	protected boolean isRunning;
	protected BonusController.BonusType bonusType;

	protected enum ButtonId {
		NONE,
		BonusStart, BonusEnd, Reel,
		ImplicitBonus, ExplicitBonus, ReachId, GetBall, ErrorTest,
		TutorialBallAdd, TutorialBallSub, TutorialNextChapter
	}

	final Context context;
	private Handler mainHandler;
	private final int width;
	private final int height;
	private final int buttonWidth;
	private final int buttonHeight;
	/**
	 * Counts playable frames only, apart from FrameStats.frameCount, which FrameTask uses for the
	 * fps window.
	 */
	private int frameCount;
	private int lastTouchX;
	private int lastTouchY;
	/**
	 * Set to 10 when a bet is started in PHASE_4.
	 */
	private int betDelay;

	/**
	 * Created as a daemon timer, so its thread does not by itself keep the process alive.
	 */
	final Timer frameTimer;
	final FrameStats frameStats;

	/**
	 * Written by FrameTask on each run; fps stays 0 until the first 60-frame window completes.
	 */
	final class FrameStats {

		long lastTime;
		int frameCount;
		double fps;
		private FrameStats() {
			lastTime = 0L;
			frameCount = 0;
			fps = 0.0D;
		}
	}

	public SlotGameView(final Context context,
			ParlorBaseAccessor parlorBaseAccessor,
			BaseGameFragment parlorMainGameController) {
		super(context);
		activity = null;
		frameCount = 0;
		lastTouchX = 0;
		lastTouchY = 0;
		betDelay = 0;
		frameTimer = new Timer(true);
		frameStats = new FrameStats();
		// The view starts waiting for a bet, in PHASE_1, with no bonus and Reel selected.
		gameState = SlotGameView.StateIds.BET_READY;
		bonusMode = StateController.PhaseConstants.PHASE_1;
		bonusType = BonusController.BonusType.NONE;
		selectedButton = ButtonId.Reel;
		this.context = context;
		// Bound to the main looper so work posted from other threads, such as footer updates, runs
		// on the UI thread.
		mainHandler = new Handler(context.getMainLooper());
		accessor = parlorBaseAccessor;
		gameController = parlorMainGameController;
		gameCount = parlorBaseAccessor.getGameCount();
		// Registers this view for surface callbacks; the overrides below only forward to
		// GLSurfaceView.
		getHolder().addCallback(this);
		setFocusable(true);
		requestFocus();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        // Full display size in pixels, not the view's own size; every button position below is
        // derived from it.
        width = disp.getWidth();
        height = disp.getHeight();

        // Buttons are squares one sixth of the display width, on a grid that starts at half the
        // display height. Example: a 720x1280 display gives 120-pixel buttons and top 640, so
        // BonusStart covers x 360-480, y 640-760.
        buttonWidth = width/6;
        buttonHeight = buttonWidth;
        int top = height/2;
        
        // ボタンの登録
        TouchRegion<ButtonId> reelButton = new TouchRegion<ButtonId>(ButtonId.Reel);
        // The Reel area is two buttons wide and two tall at the left edge; on a 720x1280 display
        // it spans 0,640 to 240,880.
        TouchRegion<ButtonId> reelRegion = reelButton.setBounds(0,top,buttonWidth*2,height/2+buttonHeight*2);
        reelRegion.visible = false;
        reelRegion.color = Color.CYAN;
        reelRegion.actionType = 0;
        reelRegion.tag = "リール回転";
        buttons.add(reelButton);
        TouchRegion<ButtonId> bonusStartButton = new TouchRegion<ButtonId>(ButtonId.BonusStart);
        TouchRegion<ButtonId> bonusStartRegion = bonusStartButton.setBounds(buttonRect(buttonWidth*3,top));
        bonusStartRegion.visible = false;
        bonusStartRegion.color = Color.GRAY;
        bonusStartRegion.actionType = 0;
        bonusStartRegion.tag = "ボーナス開始";
        buttons.add(bonusStartButton);
        TouchRegion<ButtonId> bonusEndButton = new TouchRegion<ButtonId>(ButtonId.BonusEnd);
        TouchRegion<ButtonId> bonusEndRegion = bonusEndButton.setBounds(buttonRect(buttonWidth*4,top));
        bonusEndRegion.visible = false;
        bonusEndRegion.color = Color.GRAY;
        bonusEndRegion.actionType = 0;
        bonusEndRegion.tag = "ボーナス終了";
        buttons.add(bonusEndButton);
        TouchRegion<ButtonId> implicitBonusButton = new TouchRegion<ButtonId>(ButtonId.ImplicitBonus);
        // One row below BonusStart in the same column, so on a 720x1280 display y runs 760-880.
        TouchRegion<ButtonId> implicitBonusRegion = implicitBonusButton.setBounds(buttonRect(buttonWidth*3,buttonHeight+top));
        implicitBonusRegion.visible = false;
        implicitBonusRegion.color = Color.GRAY;
        implicitBonusRegion.actionType = 0;
        implicitBonusRegion.tag = "内部ボーナス";
        buttons.add(implicitBonusButton);
        TouchRegion<ButtonId> explicitBonusButton = new TouchRegion<ButtonId>(ButtonId.ExplicitBonus);
        TouchRegion<ButtonId> explicitBonusRegion = explicitBonusButton.setBounds(buttonRect(buttonWidth*4,buttonHeight+top));
        explicitBonusRegion.visible = false;
        explicitBonusRegion.color = Color.GRAY;
        explicitBonusRegion.actionType = 0;
        explicitBonusRegion.tag = "ボーナス確定！";
        buttons.add(explicitBonusButton);
        TouchRegion<ButtonId> reachButton = new TouchRegion<ButtonId>(ButtonId.ReachId);
        // Column 5 is the last one that fits: 600 plus 120 reaches the right edge of a 720-pixel
        // display.
        TouchRegion<ButtonId> reachRegion = reachButton.setBounds(buttonRect(buttonWidth*5,top));
        reachRegion.visible = false;
        reachRegion.color = Color.GRAY;
        reachRegion.actionType = 0;
        reachRegion.tag = "演出獲得";
        buttons.add(reachButton);
        TouchRegion<ButtonId> errorTestButton = new TouchRegion<ButtonId>(ButtonId.ErrorTest);
        TouchRegion<ButtonId> errorTestRegion = errorTestButton.setBounds(buttonRect(buttonWidth*5,buttonHeight+top));
        errorTestRegion.visible = false;
        errorTestRegion.color = Color.CYAN;
        errorTestRegion.actionType = 0;
        errorTestRegion.tag = "999バルス！";
        buttons.add(errorTestButton);
	}

	/**
	 * Returns 0 both when the key is absent and when its value cannot be read as an int, so
	 * missing counters restore as 0; a read failure is also reported.
	 */
	protected static int getJsonInt(final JSONObject jsonobject, final String s) {
		try {
			if (jsonobject.has(s)) {
				return jsonobject.getInt(s);
			}
		} catch (JSONException jsoneexception) {
			ErrorReporter.report(jsoneexception);
		}
		return 0;
	}

	/**
	 * Square button rectangle whose top-left corner is at x,y.
	 */
	private Rect buttonRect(int x,int y){
		return new Rect(x,y,x+buttonWidth,y+buttonHeight); 
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public static void setCanvas(canvas canvas) {
		SlotGameView.canvas = canvas;
	}

	@Override
	public String formatHistory(final List<BonusHistory> list) {
		final JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("tlCt", gameCount.getTotalCount());
			jsonobject.put("bbCt", gameCount.getBigBonusCount());
			jsonobject.put("rbCt", gameCount.getRegularBonusCount());
			jsonobject.put("atCt", gameCount.getAssistTimeCount());
			jsonobject.put("ctCt", gameCount.getCurrentCount());
			jsonobject.put("tlBl", gameCount.getTotalBalance());
			final JSONArray jsonarray = new JSONArray();
			// Entries keep the list's order, which is the order setDisplayText rebuilds them in.
			for (final BonusHistory bonushistory : list) {
				final JSONObject jsonobject1 = new JSONObject();
				jsonobject1.put("gCt", bonushistory.mGameCount);
				jsonobject1.put("Ball", bonushistory.mAcquiredBall);
				jsonobject1.put("Img", bonushistory.mBonusImageName);
				jsonarray.put(jsonobject1);
			}
			jsonobject.put("bonusHistories", jsonarray);
			if (bonusStartHistory != null) {
				final JSONObject jsonobject2 = new JSONObject();
				jsonobject2.put("gCt", bonusStartHistory.mGameCount);
				jsonobject2.put("startBall", bonusStartHistory.mStartBall);
				jsonobject2.put("Img", bonusStartHistory.mBonusImageName);
				jsonobject.put("HstryStart", jsonobject2);
			}
		} catch (final JSONException e) {
			ErrorReporter.report(e);
		}
		return jsonobject.toString();
	}

	/**
	 * Any exception, including one from onUpdate or from a null canvas, is caught here: the
	 * controller gets postRefresh and hasError is set, so the failure never reaches FrameTask.run.
	 */
	public final void onFrame() {
		try {
			if (accessor.isPlayable()) {
				frameCount++;
				{
					accessor.notifyExecuteMainLoop();
				}
				autoMode = accessor.getAutoMode();
				spec = (accessor.getSpec());
				canvas.setSpec(spec);
				pushOrder = (accessor.getPushOrder());
				bonusSkipState = (accessor.getBonusSkipState());
				totalBalance = (accessor.getTotalBalance());
				soundPlayable = (accessor.isSoundPlayable());
				reelWait = (accessor.isReelWait());
				requestRender();
			}
			// onUpdate runs on every frame, even while play is not allowed, and canvas.isplayable
			// is read after it, so it reflects any change made during the frame.
			onUpdate();
			canvas.isplayable = accessor.isPlayable();
			return;
		} catch (final Exception e) {
			gameController.postRefresh();
			hasError = true;
			return;
		}
	}
	
	public void onTouchArea(int x , int y){}

	@Override
	public void setDisplayText(String text) {
 
		if (text == null || "".equals(text)) return;
    	JSONObject json;
        try {
            json = new JSONObject(text);
            accessor.notifyInitTotalGameCount(SlotGameView.getJsonInt(json, "tlCt"));
            accessor.notifyInitTotalBigBonusCount(SlotGameView.getJsonInt(json, "bbCt"));
            accessor.notifyInitTotalRegularBonusCount(SlotGameView.getJsonInt(json, "rbCt"));
            accessor.notifyInitTotalAssistTimeCount(SlotGameView.getJsonInt(json, "atCt"));
            accessor.notifyInitCurrentGameCount(SlotGameView.getJsonInt(json, "ctCt"));
            accessor.notifyInitTotalBalance(SlotGameView.getJsonInt(json, "tlBl"));

            JSONArray jsonBonusHistories = json.getJSONArray("bonusHistories");
            List<BonusHistory> histories = new ArrayList<BonusHistory>();
            for (int i = 0; i < jsonBonusHistories.length(); i++) {
                JSONObject jsonBonusHistory = jsonBonusHistories.getJSONObject(i);
                int gameCount = jsonBonusHistory.getInt("gCt");
                int ball = jsonBonusHistory.getInt("Ball");
                String img = jsonBonusHistory.getString("Img");
                BonusHistory history = new BonusHistory(gameCount, ball, img);
                histories.add(history);
            }
            accessor.notifyInitBonusHistories(histories);

            // HstryStart is optional; when it is absent, bonusStartHistory keeps its previous
            // value instead of being cleared.
            if (json.has("HstryStart")) {
            	JSONObject jsonBonusHistoriesStart = json.getJSONObject("HstryStart");
                int gameCount = jsonBonusHistoriesStart.getInt("gCt");
                int startBall = jsonBonusHistoriesStart.getInt("startBall");
                String img = jsonBonusHistoriesStart.getString("Img");
                bonusStartHistory = new BonusHistory.BonusHistoryStartPoint(gameCount, startBall, img);
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

	/**
	 * Returns false for every id, so canUseItem refuses every item unless a subclass overrides
	 * this.
	 */
	public boolean isPushable(int itemId) {
		return false;
	}
	
	@Override
	public final boolean canUseItem(final ItemData2 item) {
		return isPushable(item.mItemId);
	}

	public void onUpdate() {
	}

	@Override
	public void useItem(final ItemData2 item) {
	}

	/**
	 * BET_READY moves to BETTING only when the accessor accepts the bet; a false reply leaves the
	 * state as it was, so the next Reel press tries again. In PHASE_4, betDelay is set to 10
	 * before the bet is started with 2, even if the accessor then refuses. A press in SPINNING
	 * settles the spin; BETTING and SETTLED ignore it.
	 */
	public void startBet() {
		if (gameState == SlotGameView.StateIds.BET_READY) {
			if (bonusMode == StateController.PhaseConstants.PHASE_4) {
				betDelay = 10;
				if (!accessor.notifyStartBet(2)) return;
			} else {
				if (!accessor.notifyStartBet()) return;
			}
			gameState = SlotGameView.StateIds.BETTING;
		} else if (gameState == SlotGameView.StateIds.SPINNING) {
			gameState = SlotGameView.StateIds.SETTLED;
		}
	}

	public void onIdle() {
	}

	/**
	 * Each region sees every event, even after another one fires, and the event always goes on to
	 * the superclass so normal view handling continues.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
		int action = event.getAction();
		float x = event.getX() , y = event.getY(); 
		for (TouchRegion<ButtonId> button: buttons){
			button.onTouch(action, (int)x, (int)y);
			if (!button.consumeFired()) continue;
			final ButtonId id = button.value;
			// While waiting for a bet with auto mode stopped, only Reel presses are acted on; in
			// any other state, or while auto mode runs, every fired button is handled. Example:
			// BonusStart in BET_READY with STOP does nothing, but in BETTING it toggles
			// selectedButton.
			if (gameState != SlotGameView.StateIds.BET_READY || (id == ButtonId.Reel || autoMode != AutoMode.STOP)) {
				new StringBuilder("buttonPushed id: ").append(id);
				if (id != ButtonId.Reel) {
					if (selectedButton == id) {
						selectedButton = ButtonId.NONE;
					} else {
						selectedButton = id;
					}
				}
				if (id == ButtonId.Reel) {
					startBet();
				}
				if (id == ButtonId.ErrorTest){
					// Deliberately raises an exception to exercise the error report
					try {
						String[] values = new String[2];
						// Index 3 is past the end of a two-element array, so this throws
						// ArrayIndexOutOfBoundsException.
						new StringBuilder("error ").append(values[3]);
					}catch(Exception e){
						// The report is built here and saved by ReportSaver on a new thread, so
						// the touch handler does not wait for the save.
						Context context = this.context;
						String json = ErrorReporter.toJson(e);
						String ts = ErrorReporter.timestamp();
						ErrorReportRequest errorReportRequest = new ErrorReportRequest(json,ts);
						new Thread(new ReportSaver(errorReportRequest,context,json,ts)).start();
					}
				}
			}
		}
		
		return super.dispatchTouchEvent(event);
	}

	@Override
	public BonusController.BonusType getCurrentBonusType() {
		return bonusType;
	}

	public int getNowMode() {
		return 0;
	}

	public void setFooterClickableWithoutPush(final boolean isEnabled) {
		// The button kept out of the change is the handle icon in pachinko mode and the push text
		// otherwise. Footer views may only be changed on the UI thread, so the task is posted to
		// the main looper.
		final int n = DisplayMode.isPachinko() ? R.id.m777_game_button_handle_icon : R.id.m777_game_button_push_txt;
		mainHandler.post(new FooterEnableTask(this, n, isEnabled));
	}

	/**
	 * Each surface callback only forwards to GLSurfaceView, which uses it to manage its drawing
	 * surface.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder,
			int format, int w, int h){
		super.surfaceChanged(holder, format, w, h);
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder){
		super.surfaceCreated(holder);
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder){
		super.surfaceDestroyed(holder);
	}
}
