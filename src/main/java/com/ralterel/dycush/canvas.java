/*
 * Drives a slot game from static state. A background thread runs run() under a lock and steps a
 * packed scene code through opening, app init, title and loading, main game, menu and pause
 * states, and each pass it hands the scene, button state and options to the native engine through
 * NanaJniBridge. Screens are built from the sceneLayouts table into the shared iv ImageView array
 * by tasks posted to the main looper. Touch handlers turn presses on those views into scene
 * changes, option toggles and native calls. A dialog is requested by writing a code into
 * alertDialogCnt, which chkAlertDialog() turns into a posted dialog; most nonzero codes hold back
 * title and main-game steps. Six interval timers checked by ctrlSetTimer() pace rendering, and
 * settings, interruption and RedressBlock data are kept as byte files in app storage.
 */
package com.ralterel.dycush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import jp.obdelor.slot.GameFragment;
import jp.obdelor.slot.GameRenderer;
import jp.obdelor.nanatreasure.jni.NanaJniBridge;
import jp.obdelor.a12026583.lite.R;

/**
 * Implements Runnable so run() can be a thread body. Nearly all state is static, so the
 * constructor mainly captures the fragment's Activity and builds dialog objects, and every other
 * method works on the same shared fields. The loop in run() stops at the first check after the
 * static thread field becomes null.
 */
public class canvas implements Runnable {
	// シーン
	public static int App_Scene = 0x000000FF;
	/**
	 * Scene code saved before pause scene 0x90 so that pause() can restore it; setPauseEndScene()
	 * and pause() sub scene 3 write it.
	 */
	public static int App_SceneBK = 0x000000FF;

	// 中断系
	public static int Interruption_datNumber;
	public static int Interruption_replayChk;
	/**
	 * When 1, title sub scene 5 requests resume dialog 65 instead of starting at once, and loading
	 * passes true to JNI_SetSlotStartFlg(); main-game sub scene 1 clears it to 0.
	 */
	public static int Interruption_saveChk;

	public static final String TAG = "MyCanvas";

	// コンテキスト系
	public static Activity activity;
	/**
	 * Every openFileInput/openFileOutput call goes through this field, so it must hold a Context
	 * before any load or save method runs; the constructor sets activity but not this field.
	 */
	public static Context context;

	// ダイアログ系
	public static AlertDialog alertDialog;
	public static AlertDialog.Builder alertDialogBuilder;
	/**
	 * Dialog state code read by chkAlertDialog(): request values such as 1, 2, 3, 65 or 203 are
	 * swapped for the value of a shown dialog. While most nonzero values remain, title and
	 * main-game steps in run() are skipped.
	 */
	public static int alertDialogCnt;
	public static int alertDialogEvent;
	public static Dialog noButtonAlertDialog;
	public static ProgressDialog progressDialog;
	/**
	 * 1 while a progress dialog is up. showProgressDialog() and title sub scene 6 set it,
	 * delProgressDialog() clears it, and pause() checks it to decide whether to dismiss the dialog
	 * and whether to go on without window focus.
	 */
	public static int progressDialogCnt;
	public static int progressDialogEvent;
	public static ProgressDialog progressDialogSpinner;

	public static boolean autoPlayFlag;
	public static boolean reelSpinFlag;
	public static ImageView[] bnsView;
	public static String connectErrorCode = "";
	public static String connectErrorMessage = "";
	public static boolean debugSHOPflag;

	// タイマー系
	public static int distimer1;
	public static int distimer2;
	/**
	 * Interval code that run() checks before each render request. The default 16 equals
	 * 0x00000010, timer 0 with interval 16, and initApp() replaces it with that value or
	 * 0x02000022.
	 */
	public static int drawTimer = 16;
	/**
	 * run() reads nowtimer1 or nowtimer2 at the start of each pass and copies it into systimer1 or
	 * systimer2. The pair ending in 1 serves main scene 0x10 and the pair ending in 2 every other
	 * scene, so each scene family measures its own elapsed time.
	 */
	public static long nowtimer1;
	public static long nowtimer2;
	public static long oldtimer1;
	public static long oldtimer2;
	public static long systimer1;
	public static long systimer2;
	public static int timeDis;
	public static long timeNext;
	public static long timeStart;

	public static int eCosubFlg_NONE = -1;
	public static int eCosubFlg_Pause = 0;
	public static int eCosubFlg_Resume = 1;
	/**
	 * Holds one of the three eCosubFlg values above. The code sets eCosubFlg_Pause before dialogs
	 * and page switches and eCosubFlg_Resume when the main game or title goes on.
	 */
	public static int fCoSubPause = eCosubFlg_NONE;

	public static String externalDir = "";
	public static String localDir = "";
	public static String resDir = "";

	// ステート系
	public static int fAutoModeChange;
	public static int fKeyInfoDel;									// キーの情報クリアフラグ
	public static int fSuspend;									// サスペンドフラグ
	public static boolean ffooterAutoButtonReset;
	public static boolean ffooterSAVEBUTTON;
	public static int fgButtonPressed;				// 判定ボタンが押されたフラグ
	public static boolean fgDlgToPotal = true;
	/**
	 * True while the footer buttons are shown. updateFooterDispOnOff() uses it to set visibility,
	 * and setTouchEventGameMainFooterFunc() uses it to choose between the close and open
	 * animation.
	 */
	public static boolean fgFooterDisp = true;
	public static int fgLMarket;
	public static int fgLicense;
	public static boolean fgLogoFinish;
	public static boolean fgMenuButton;
	public static boolean fgSoundSelect;
	public static boolean fgfooterMenuButton;
	public static boolean first_flag;
	public static int selectItem = -1;
	public static int toSHOPdialogNum = -1;
	public static int waitAutoPlayState = -1;
	public static int mIsChoosingAccount;

	// ゲーム設定系
	public static int fgOtameshi = -1;
	public static int fgOtameshi50G;
	public static int fgOtameshiOut;
	public static int fgOtameshiStart;
	public static int gameCntLimit;
	/**
	 * Settei chosen for the next game. 6 makes title sub scene 5 draw one from rank instead, and
	 * -1 is the initial value.
	 */
	public static int gameSetteiNum = -1;
	public static int gameStartMode;
	public static int game_mode;
	public static int setteiNum;
	public static int setJksChkFlg;
	public static boolean setJksChkICON;
	/**
	 * Number of the selected buttonSlots entry, or -1 for none. setJksParam() changes it only
	 * after JNI_ChkSelfJks() returns 0.
	 */
	public static int setJksNum = -1;
	/**
	 * 0 with no selection, then 1 or 2 for the two use states toggled on page 11. Views 21–24 show
	 * which state is active.
	 */
	public static int setJksUseNum;

	// デバイス・描画系
	public static boolean glCreatedOn;
	public static GLSurfaceView glSurfaceView;
	public static int glextensionsNum;
	public static String glextensionsStr = "";
	public static int imgBaseID;

	// キー系
	public static boolean isAnykey;
	public static int keyCnt;
	public static int key_hold;									// キーのホールド回数

	// ロード系
	public static int loadCnt;
	public static boolean loadEndFlag;
	public static int loadImgCnt;

	// レイアウト系
	public static ImageView[] iv;
	public static ListView lv;
	public static FrameLayout mFl;
	public static FrameLayout mHl;
	public static RelativeLayout mRl;
	public static RelativeLayout mRl_g;
	public static RelativeLayout mRl_jks;
	public static ImageView playInfoScrollImage;
	public static RelativeLayout rl;
	/**
	 * createPageViews() builds a scroll area only while both this field and rl are null.
	 * createPlayInfoViews() replaces both every time it runs.
	 */
	public static ScrollView sv;
	public static TextView[] textView;
	public static int menuPageMove;
	/**
	 * Page currently built, or -1. changePage() sets it as soon as the build is posted, before the
	 * posted task runs, and closePage() resets it.
	 */
	public static int viewNowPage = -1;

	// スロット状態
	public static boolean mEndFlag;
	/**
	 * Counters from JNI_getGameData(). createPlayInfoViews() reads indexes 1 and 3–8, and main sub
	 * scene 1 copies the first nine into backupGameData, so the array must hold at least nine
	 * values.
	 */
	public static int[] m_nGameData;
	/**
	 * Two values per history row: the even index is a game count and the odd index a type (1, 2 or
	 * 3 picks an image). createPlayInfoViews() reads 20 pairs, so at least 40 entries are needed.
	 */
	public static int[] m_nGameHistory;
	public static int m_nReel_spin;
	public static boolean updateScoreFlag;

	// スプレッドボタン用
	public static int moveSpBtnX1;
	public static int moveSpBtnX2;
	public static int moveSpBtnfg;

	// サウンド関連
	public static float sndBufSize = 1837.5f;
	public static int sndBufTime = 170;
	public static int sndRenderType;

	// スレッド系
	public static Thread thread;
	/**
	 * run() holds this monitor for the whole body of each pass and lets go only during the 1 ms
	 * sleep, so any other thread that synchronizes on it waits for the pass to end.
	 */
	public static final Object lock = new Object();

	// タッチ系
	public static int touchEventAction = -1;
	/**
	 * Up to four touch points. initTouchEvent() fills both arrays with -999 so that no button
	 * rectangle at non-negative coordinates matches, and TouchEvent() indexes them by touch
	 * number.
	 */
	public static int[] touchEventX = new int[4];
	public static int[] touchEventY = new int[4];

	public static Random random = new Random();
	public static Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * State of the six Interval timers. ctrlSetTimer() leaves a flag at 0 only in the pass where
	 * that timer's interval has elapsed, and Interval_time keeps when it last elapsed or was
	 * restarted.
	 */
	public static int[] Interval_flag = new int[6];
	public static long[] Interval_time = new long[6];
	/**
	 * getScene() returns this same array each time, so every call overwrites what an earlier
	 * caller still holds; SubSceneBK and getSceneBK() work the same way.
	 */
	public static int[] SubSceneNo = new int[4];
	public static int[] SubSceneBK = new int[4];
	public static int[] ImageCtrl = new int[166];

	//-----------------------------------------
	//	ＪＮＩパラメータ
	//-----------------------------------------
	public static int[][] buttonInfo = new int[31][4];  // ボタン情報 (X,Y,W,H)

	/**
	 * Option values sent to the native side on every run() pass by JNI_App_setOptParam(). Indexes
	 * 1–3 are 0/1 toggles on page 5, and setOptionInit() gives the defaults.
	 */
	public static int[] optionParam = new int[5];
	/**
	 * Index 0 holds one of three choices (0, 1 or 2) picked on page 6. Indexes 1–4 are 0/1 toggles
	 * on page 5. The array goes to the native side together with optionParam.
	 */
	public static int[] funcParam = new int[6];
	public static int[] shopParam = new int[1];
	/**
	 * 26 bytes mirrored to sys.dat by loadSystemData() and saveSystemData(). getSystemData()
	 * returns them sign-extended, so a stored 200 reads back as -56.
	 */
	public static byte[] sysParam = new byte[26];

	public static int[] debug_cosubcmd_history = new int[30];
	public static int[] debug_cosubcmdex_history = new int[56];

	// 上位バイト=タイマー番号、下位24ビット=間隔
	public static int[] Interval = new int[] {
		0x00000010,
		0x01000019,
		0x02000022,
		0x03000028,
		0x04000032,
		0x05000096,
	};

	//-----------------------------------------
	//	設定値抽選用ランク
	//-----------------------------------------
	public static byte[] rank = {0, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 5};

	public static ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

	/**
	 * LightingColorFilter multiplies each channel by the mul color and adds the add color. These
	 * three filters darken a view to about 50%, 31% and 6% of its brightness (0x80, 0x50 and 0x10
	 * out of 0xFF), and setFilter() types 1, 2 and 3 pick them.
	 */
	public static LightingColorFilter pushFilter = new LightingColorFilter(0xff808080, 0x00000000);
	public static LightingColorFilter invalidFilter = new LightingColorFilter(0xff505050, 0x00000000);
	public static LightingColorFilter unuseFilter = new LightingColorFilter(0xff101010, 0x00000000);

	/**
	 * Three rows of TextViews for three save entries, built by drawSaveData(); it uses only
	 * columns 0 (date) and 1 (time).
	 */
	public static TextView[][] saveDataList = new TextView[3][4];

	// ページごとの画像配置 {画像ID, 押下画像ID, X, Y, W, H, スクロール内フラグ}
	static int[][][] sceneLayouts = new int[][][] {
		{{R.drawable.img_099_00_bg_01, -1, 0, 0, 640, 1136, 0},
			{R.drawable.img_099_01_ti_01, -1, 0, 0, 640, 92, 0},
			{R.drawable.img_099_00_bt_02, R.drawable.img_099_00_bt_02, 492, 0, 148, 90, 0},
			{R.drawable.img_099_01_tx_01, R.drawable.img_099_01_tx_01, 25, 110, 590, 114, 0},
			{R.drawable.img_099_01_tx_02, R.drawable.img_099_01_tx_02, 25, 240, 590, 114, 0},
			{R.drawable.img_099_01_tx_04, R.drawable.img_099_01_tx_04, 25, 500, 590, 114, 0},
			{R.drawable.img_099_01_tx_05, R.drawable.img_099_01_tx_05, 25, 630, 590, 114, 0},
			{R.drawable.img_099_01_tx_06, R.drawable.img_099_01_tx_06, 25, 760, 590, 114, 0},
			{R.drawable.img_099_01_tx_07, R.drawable.img_099_01_tx_07, 25, 890, 590, 114, 0},
			{R.drawable.img_099_01_tx_12, -1, 96, 177, 360, 36, 0},
			{R.drawable.img_099_01_tx_03, R.drawable.img_099_01_tx_03, 25, 370, 590, 114, 0}},
		{{R.drawable.img_099_00_bg_01, -1, 0, 0, 640, 1136, 0},
			{R.drawable.img_099_01_ti_01, -1, 0, 0, 640, 92, 0},
			{R.drawable.img_099_00_bt_02, R.drawable.img_099_00_bt_02, 492, 0, 148, 90, 0},
			{R.drawable.img_099_01_tx_01, R.drawable.img_099_01_tx_01, 25, 110, 590, 114, 0},
			{R.drawable.img_099_01_tx_02, R.drawable.img_099_01_tx_02, 25, 240, 590, 114, 0},
			{R.drawable.img_099_01_tx_04, R.drawable.img_099_01_tx_04, 25, 500, 590, 114, 0},
			{R.drawable.img_099_01_tx_05, R.drawable.img_099_01_tx_05, 25, 630, 590, 114, 0},
			{R.drawable.img_099_01_tx_06, R.drawable.img_099_01_tx_06, 25, 760, 590, 114, 0},
			{R.drawable.img_099_01_tx_07, R.drawable.img_099_01_tx_07, 25, 890, 590, 114, 0},
			{R.drawable.img_099_01_tx_12, -1, 80, 174, 360, 36, 0},
			{R.drawable.img_099_01_tx_03, R.drawable.img_099_01_tx_03, 25, 370, 590, 114, 0}},
		{{R.drawable.img_099_00_bg_01, -1, 0, 0, 640, 1136, 0},
			{R.drawable.img_099_11_ti_01, -1, 0, 0, 640, 92, 0},
			{R.drawable.img_099_00_bt_02, R.drawable.img_099_00_bt_02, 492, 0, 148, 90, 0},
			{R.drawable.img_099_00_bt_01, R.drawable.img_099_00_bt_01, 0, 0, 148, 90, 0},
			{R.drawable.img_099_11_tx_08, R.drawable.img_099_11_tx_08, 25, 240, 590, 114, 0},
			{R.drawable.img_099_11_tx_11, -1, 472, 254, 127, 87, 0},
			{R.drawable.img_099_11_tx_01, -1, 25, 110, 590, 106, 0},
			{R.drawable.img_099_11_tx_02, -1, 25, 1012, 590, 106, 0}},
		{{R.drawable.img_099_00_bg_01, -1, 0, 0, 640, 1136, 0},
			{R.drawable.img_099_11_ti_07, -1, 0, 0, 640, 92, 0},
			{R.drawable.img_099_00_bt_02, R.drawable.img_099_00_bt_02, 492, 0, 148, 90, 0},
			{R.drawable.img_099_00_bt_01, R.drawable.img_099_00_bt_01, 0, 0, 148, 90, 0},
			{R.drawable.img_099_11_tx_17, -1, 0, 130, 640, 371, 0},
			{R.drawable.img_099_11_bt_05, R.drawable.img_099_11_bt_05, 96, 702, 448, 100, 0}},
		{{R.drawable.img_099_00_bg_01, -1, 0, 0, 640, 1136, 0},
			{R.drawable.img_099_11_ti_07, -1, 0, 0, 640, 92, 0},
			{R.drawable.img_099_11_tx_09, -1, 25, 130, 590, 220, 0},
			{R.drawable.img_099_11_bt_04, R.drawable.img_099_11_bt_04, 96, 474, 448, 110, 0},
			{R.drawable.img_099_11_bt_03, R.drawable.img_099_11_bt_03, 96, 608, 448, 110, 0}},
		{{R.drawable.img_099_00_bg_01, -1, 0, 0, 640, 1136, 0},
			{R.drawable.img_099_03_ti_01, -1, 0, 0, 640, 92, 0},
			{R.drawable.img_099_00_bt_02, R.drawable.img_099_00_bt_02, 492, 0, 148, 90, 0},
			{R.drawable.img_099_00_bt_01, R.drawable.img_099_00_bt_01, 0, 0, 148, 90, 0},
			{R.drawable.img_099_03_tx_01, R.drawable.img_099_03_tx_01, 25, 110, 590, 104, 0},
			{R.drawable.img_099_03_tx_02, R.drawable.img_099_03_tx_02, 25, 214, 590, 94, 0},
			{R.drawable.img_099_03_tx_03, R.drawable.img_099_03_tx_03, 25, 308, 590, 94, 0},
			{R.drawable.img_099_03_tx_04, R.drawable.img_099_03_tx_04, 25, 402, 590, 94, 0},
			{R.drawable.img_099_03_tx_05, R.drawable.img_099_03_tx_05, 25, 496, 590, 94, 0},
			{R.drawable.img_099_03_tx_06, R.drawable.img_099_03_tx_06, 25, 590, 590, 94, 0},
			{R.drawable.img_099_03_tx_07, R.drawable.img_099_03_tx_07, 25, 684, 590, 104, 0},
			{R.drawable.img_099_03_bt_01, -1, 401, 144, 96, 44, 0},
			{R.drawable.img_099_03_bt_01, -1, 484, 144, 96, 44, 0},
			{R.drawable.img_099_03_bt_01, -1, 401, 238, 96, 44, 0},
			{R.drawable.img_099_03_bt_01, -1, 484, 238, 96, 44, 0},
			{R.drawable.img_099_03_bt_01, -1, 401, 332, 96, 44, 0},
			{R.drawable.img_099_03_bt_01, -1, 484, 332, 96, 44, 0},
			{R.drawable.img_099_03_bt_01, -1, 401, 426, 96, 44, 0},
			{R.drawable.img_099_03_bt_01, -1, 484, 426, 96, 44, 0},
			{R.drawable.img_099_03_bt_01, -1, 401, 520, 96, 44, 0},
			{R.drawable.img_099_03_bt_01, -1, 484, 520, 96, 44, 0},
			{R.drawable.img_099_03_bt_01, -1, 401, 614, 96, 44, 0},
			{R.drawable.img_099_03_bt_01, -1, 484, 614, 96, 44, 0},
			{R.drawable.img_099_03_bt_01, -1, 401, 708, 96, 44, 0},
			{R.drawable.img_099_03_bt_01, -1, 484, 708, 96, 44, 0}},
		{{R.drawable.img_099_00_bg_01, -1, 0, 0, 640, 1136, 0},
			{R.drawable.img_099_02_ti_01, -1, 0, 0, 640, 92, 0},
			{R.drawable.img_099_00_bt_02, R.drawable.img_099_00_bt_02, 492, 0, 148, 90, 0},
			{R.drawable.img_099_00_bt_01, R.drawable.img_099_00_bt_01, 0, 0, 148, 90, 0},
			{R.drawable.img_099_02_tx_01, R.drawable.img_099_02_tx_01, 25, 110, 590, 104, 0},
			{R.drawable.img_099_02_bt_01, -1, 527, 133, 70, 70, 0},
			{R.drawable.img_099_02_tx_02, R.drawable.img_099_02_tx_02, 25, 214, 590, 94, 0},
			{R.drawable.img_099_02_bt_01, -1, 527, 226, 70, 70, 0},
			{R.drawable.img_099_02_tx_03, R.drawable.img_099_02_tx_03, 25, 308, 590, 104, 0},
			{R.drawable.img_099_02_bt_01, -1, 527, 320, 70, 70, 0}},
		{{R.drawable.img_099_00_bg_01, -1, 0, 0, 640, 1136, 0},
			{R.drawable.img_099_04_ti_01, -1, 0, 0, 640, 92, 0},
			{R.drawable.img_099_00_bt_02, R.drawable.img_099_00_bt_02, 492, 0, 148, 90, 0},
			{R.drawable.img_099_00_bt_01, R.drawable.img_099_00_bt_01, 0, 0, 148, 90, 0},
			{R.drawable.img_099_04_bt_01, -1, 25, 1010, 295, 100, 0},
			{R.drawable.img_099_04_bt_02, -1, 320, 1010, 295, 100, 0}},
		{{R.drawable.img_099_00_bg_01, -1, 0, 0, 640, 1136, 0},
			{R.drawable.img_099_05_ti_01, -1, 0, 0, 640, 92, 0},
			{R.drawable.img_099_00_bt_02, R.drawable.img_099_00_bt_02, 492, 0, 148, 90, 0},
			{-1, -1, 25, 110, 590, 900, 0},
			{R.drawable.img_099_05_bt_01, -1, 25, 1010, 295, 100, 0},
			{R.drawable.img_099_05_bt_02, -1, 320, 1010, 295, 100, 0},
			{R.drawable.img_099_00_bt_01, R.drawable.img_099_00_bt_01, 0, 0, 148, 90, 0}},
		{{R.drawable.img_099_00_bg_01, -1, 0, 0, 640, 1136, 0},
			{R.drawable.img_099_09_ti_01, -1, 0, 0, 640, 92, 0},
			{R.drawable.img_099_00_bt_02, R.drawable.img_099_00_bt_02, 492, 0, 148, 90, 0},
			{R.drawable.img_099_00_bt_01, R.drawable.img_099_00_bt_01, 0, 0, 148, 90, 0},
			{R.drawable.img_099_09_tx_10, -1, 25, 110, 590, 973, 0},
			{R.drawable.img_099_09_tx_11, -1, 74, 578, 492, 470, 0}},
		{{R.drawable.title_bg_dycush, -1, 0, 0, 640, 1136, 0},
			{R.drawable.title_bg_copyright, -1, 0, 1080, 640, 1136, 0}},
		{{R.drawable.img_099_00_bg_01, -1, 0, 0, 640, 1136, 0},
			{R.drawable.img_099_11_ti_07, -1, 0, 0, 640, 92, 0},
			{R.drawable.img_099_00_bt_02, -1, 492, 0, 148, 90, 0},
			{R.drawable.img_099_12_tx_00, -1, 25, 142, 590, 111, 0},
			{R.drawable.img_099_12_tx_01, -1, 25, 142, 590, 111, 0},
			{R.drawable.img_099_12_tx_02, -1, 25, 142, 590, 111, 0},
			{R.drawable.img_099_12_tx_03, -1, 25, 142, 590, 111, 0},
			{R.drawable.img_099_12_tx_04, -1, 25, 142, 590, 111, 0},
			{R.drawable.img_099_12_tx_05, -1, 25, 142, 590, 111, 0},
			{R.drawable.img_099_12_tx_06, -1, 25, 142, 590, 111, 0},
			{R.drawable.img_099_12_tx_07, -1, 25, 142, 590, 111, 0},
			{R.drawable.img_099_12_tx_08, -1, 25, 142, 590, 111, 0},
			{R.drawable.img_099_12_tx_101, -1, 0, 0, 291, 100, 1},
			{R.drawable.img_099_12_tx_102, -1, 299, 0, 291, 100, 1},
			{R.drawable.img_099_12_tx_103, -1, 0, 110, 291, 100, 1},
			{R.drawable.img_099_12_tx_104, -1, 299, 110, 291, 100, 1},
			{R.drawable.img_099_12_tx_105, -1, 0, 220, 291, 100, 1},
			{R.drawable.img_099_12_tx_106, -1, 299, 220, 291, 100, 1},
			{R.drawable.img_099_12_tx_107, -1, 0, 330, 291, 100, 1},
			{R.drawable.img_099_12_tx_108, -1, 299, 330, 291, 100, 1},
			{R.drawable.img_099_12_bt_05, -1, 147, 959, 346, 100, 0},
			{R.drawable.img_099_12_bt_02, -1, 381, 174, 100, 50, 0},
			{R.drawable.img_099_12_bt_01, -1, 381, 174, 100, 50, 0},
			{R.drawable.img_099_12_bt_04, -1, 495, 174, 100, 50, 0},
			{R.drawable.img_099_12_bt_03, -1, 495, 174, 100, 50, 0},
			{R.drawable.img_099_12_tx_200, -1, 25, 1012, 590, 106, 0}},
		{{R.drawable.img_0204, -1, 0, 969, 640, 141, 0},
			{R.drawable.img_0222, R.drawable.img_0223, 504, 958, 137, 151, 0},
			{R.drawable.img_0207, R.drawable.img_0208, 21, 981, 108, 108, 0},
			{R.drawable.img_0211, R.drawable.img_0212, 142, 981, 108, 108, 0},
			{R.drawable.img_0216, R.drawable.img_0217, 263, 981, 108, 108, 0},
			{R.drawable.img_0219, R.drawable.img_0220, 384, 981, 108, 108, 0},
			{R.drawable.img_0224, -1, 0, 1108, 641, 141, 0}},
		{{R.drawable.img_099_00_bg_01, -1, 0, 0, 640, 1136, 0}}};

	private static int[] defaultSlotIndexes = new int[] {14, 1, 2};

	// 自主規制ボタン {番号, 説明画像index, ボタン画像index, 選択不可フラグ}
	static int[][] buttonSlots = new int[][] {{-1, 3, 20, 0}, {0, 4, 12, 0}, {1, 5, 13, 0}, {2, 6, 14, 0}, {3, 7, 15, 0},
			{4, 8, 16, 0}, {5, 9, 17, 0}, {6, 10, 18, 0}, {7, 11, 19, 0}};

	/**
	 * 2548 ints that saveInterruptionData() packs into Interruption_savedata, four little-endian
	 * bytes each: 2548 × 4 = 10192 bytes.
	 */
	public static int[] Interruption_data = new int[2548];
	public static byte[] Interruption_savedata = new byte[10192];
	/**
	 * 155 ints converted to and from RedressBlock_savedata (155 × 4 = 620 little-endian bytes) by
	 * loadRedressBlockData() and saveRedressBlockData(); the bytes are stored in red.dat.
	 */
	public static int[] RedressBlock_data = new int[155];
	public static byte[] RedressBlock_savedata = new byte[620];
	/**
	 * drawSaveData() splits each entry on '/' and needs at least four fields per entry (year,
	 * month, day, time); a null entry or fewer fields throws.
	 */
	public static String[] Interruption_Listdata = new String[3];
	public static int[] totalScoreData = new int[48];
	public static int[] backupGameData = new int[9];

	/**
	 * Main scene 0x10 does nothing while this is false. It is an instance field, so the flag on
	 * the object that runs run() is the one that counts.
	 */
	public boolean isplayable = false;
	/**
	 * Recomputed in main sub scene 2 from GameRenderer's tick counts.
	 */
	public float framerate = 0.0f;

	/**
	 * Stores the fragment's Activity in the static activity field, so the fragment must already be
	 * attached. A new canvas replaces the dialogs and builder used by every static method, and it
	 * restarts the frame-rate window.
	 */
	public canvas(GameFragment fragment) {
		activity = fragment.getActivity();
		progressDialog = new ProgressDialog(activity);
		progressDialogSpinner = new ProgressDialog(activity);
		alertDialogBuilder = new AlertDialog.Builder(activity);
		GameRenderer.startTimeMillis = System.currentTimeMillis();
	}

	/**
	 * Deletes the file only if it exists and ignores any exception, so a missing file or a failed
	 * delete passes silently; System.gc() runs in every case.
	 */
	public static void InterruptionFileDelete(String path) {
		try{
			File file = new File(path);
			if (file.exists() == true) file.delete();
		}catch(Exception e){
			// ファイルの削除時にエラーが発生しました。
		}
		System.gc();
	}

	/**
	 * True when touch point touchCount lies inside button buttonNum. Numbers 0 and 31 or higher
	 * are rejected, and a slot whose X is 65535, as clearButtonInfo() leaves it, never matches.
	 */
	public static boolean TouchEvent(int touchCount, int buttonNum) {
		if(buttonNum >= 31) return false;
		if(buttonNum <= 0) return false;
		if(buttonInfo[buttonNum][0] == 65535) return false;

		int bx1 = buttonInfo[buttonNum][0];
		int by1 = buttonInfo[buttonNum][1];
		int bx2 = buttonInfo[buttonNum][0]+buttonInfo[buttonNum][2];
		int by2 = buttonInfo[buttonNum][1]+buttonInfo[buttonNum][3];

		// Both edges count as inside: a button at X 100, Y 200, W 50, H 40 accepts X from 100 to
		// 150 and Y from 200 to 240.
		if(touchEventX[touchCount] >= bx1 && touchEventX[touchCount] <= bx2
				&& touchEventY[touchCount] >= by1 && touchEventY[touchCount] <= by2) {
			return true;
		}

		return false;
	}

	/**
	 * Timer 1 belongs to main scene 0x10 and timer 2 to every other scene, the same split run()
	 * uses. distimeSnd(), distime() and nowtime() choose the same way.
	 */
	static long currentSystemTimer() {
		if(getMainScene() == 0x00000010) {
			return systimer1;
		} else {
			return systimer2;
		}
	}

	/**
	 * Sizes imageView to w × h and places it at (x, y) inside frameLayout. The view is added only
	 * when the parent is non-null, but its image is set in every case.
	 */
	static void addImageView (RelativeLayout frameLayout, ImageView imageView, int resid, int x, int y, int w, int h) {
		// Multiplying by 1.0f and adding 0.5f before the int cast rounds at a scale of 1, so the
		// layout numbers pass through unchanged; another factor here would scale the whole
		// 640-wide layout.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams((int)(w * 1.0f + 0.5f), (int)(h * 1.0f + 0.5f));
		p.setMargins((int)(x * 1.0f + 0.5f), (int)(y * 1.0f + 0.5f), 0, 0);
		if (frameLayout != null) frameLayout.addView(imageView, p);
		imageView.setImageResource (resid);
	}

	// ページの画像を生成する
	static void createPageViews(canvas canvas1, int page) {
		// Creates one ImageView per row of sceneLayouts[page]. Rows with flag 0 go straight into
		// mRl at their absolute position, flagged rows go into a scroll area, and then the views
		// are adjusted for the current scene. It creates and adds views, so it must run on the UI
		// thread.
		iv = new ImageView[sceneLayouts[page].length];
		for (int ii = 0; ii < sceneLayouts[page].length; ii++) {
			// A row whose image id is -1 (page 8, row 3) leaves a null slot, so later code must
			// check that index for null.
			if (sceneLayouts[page][ii][0] != -1) {
				iv[ii] = new ImageView(activity);
				ImageView view = iv[ii];
				int resId = sceneLayouts[page][ii][0];
				int x = sceneLayouts[page][ii][2];
				int y = sceneLayouts[page][ii][3];
				int w = sceneLayouts[page][ii][4];
				int h = sceneLayouts[page][ii][5];
				// Column 6 decides placement: 0 is absolute inside mRl, and 1 goes into a scroll
				// area whose size and offset depend on the page. In the table, only page 11 rows
				// 12–19 carry flag 1.
				if (sceneLayouts[page][ii][6] == 0) {
					addImageView(mRl, view, resId, x, y, w, h);
				} else {
					// スクロール領域内に配置する
					if (page == 2) {
						// The ScrollView and its inner RelativeLayout are created for the first
						// flagged row and reused by the later ones, so a page gets a single scroll
						// area.
						if (sv == null && rl == null) {
							sv = new ScrollView(activity);
							RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(590, 552);
							p.setMargins(25, 184, 0, 0);
							if (mRl != null) mRl.addView(sv, p);
							rl = new RelativeLayout(activity);
							if (sv != null) sv.addView(rl, new ViewGroup.LayoutParams(590, 184));
						}
						addImageView(rl, view, resId, x, y, w, h);
					}
					if (page == 9) {
						if (sv == null && rl == null) {
							sv = new ScrollView(activity);
							RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(492, 470);
							p.setMargins(74, 580, 0, 0);
							if (mRl != null) mRl.addView(sv, p);
							rl = new RelativeLayout(activity);
							if (sv != null) sv.addView(rl, new ViewGroup.LayoutParams(492, 580));
						}
						addImageView(rl, view, resId, x, y, w, h);
					}
					if (page == 11) {
						if (sv == null && rl == null) {
							sv = new ScrollView(activity);
							RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(592, 605);
							p.setMargins(25, 304, 0, 0);
							if (mRl != null) mRl.addView(sv, p);
							rl = new RelativeLayout(activity);
							if (sv != null) sv.addView(rl, new ViewGroup.LayoutParams(592, 304));
						}
						addImageView(rl, view, resId, x, y, w, h);
					}
				}
			} else {
				iv[ii] = null;
			}
		}
		// After the build, menu scene 0x20 refreshes the page state through updateSceneViews(). In
		// main scene 0x10 the footer page 12 swaps button 4's image while a selection is active
		// and applies the footer visibility. Title scene 0x08 takes neither branch.
		int[] scene = getScene();
		if (scene[0] != 0x00000008) {
			if (scene[0] == 0x00000020) {
				canvas1.updateSceneViews(page);
				return;
			}
			if (scene[0] == 0x00000010 && page == 12) {
				if (setJksNum != -1) {
					iv[4].setImageResource(R.drawable.img_0213);
				}
				updateFooterDispOnOff();
				iv[6].setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}
	}

	/**
	 * Creates a fresh builder each time and posts the dialog work to the main looper, so the
	 * dialog appears only after this call returns. message is null for codes 88–110 and 300.
	 */
	private static void showAlertDialog(String message) {
		alertDialogBuilder = new AlertDialog.Builder(activity);
		mHandler.post(new AlertDialogRunnable(message));
	}

	// イベントチェック(IntervalがSetされているか判定)
	private static boolean isIntervalSet(int code) {
		// Takes the timer number from bits 24–30 of an Interval code. 0x05000096 gives timer 5, so
		// the result is whether Interval_flag[5] is still nonzero, that is, whether its interval
		// has not yet elapsed.
		int timer_no = (code>>24)&0x7F;	// timer_noを抽出
		return (Interval_flag[timer_no] != 0);
	}

	// タッチ位置がビューの範囲内か判定
	private static boolean isTouchInside(View view, float x, float y, int margin) {
		// The vertical test widens the view by margin pixels above and below, while the horizontal
		// test always uses 40 pixels. With height 100 and margin 60, y from -61 up to 159 counts
		// as inside (the cast truncates -0.5 to 0), and y 160 does not.
		float m = margin * 1.0f;
		return (int)(y + m + 0.5f) >= 0 && view.getHeight() > (int)(y - m + 0.5f)
				&& (int)(x + 40.0f + 0.5f) >= 0 && view.getWidth() > (int)(x - 40.0f + 0.5f);
	}

	/**
	 * Posts HideIconsTask to the main looper; nothing runs on the calling thread.
	 */
	static void postRefreshTask() {
		mHandler.post(new HideIconsTask());
	}

	/**
	 * Applies per-page state to the views just built for page index, taken from funcParam,
	 * optionParam, the sub scene and the setJksNum selection. An index with no branch changes
	 * nothing.
	 */
	final void updateSceneViews(int index) {
		if (index == 0) {
			setFilter(6, 0, 2);
			setFilter(9, 0, 2);
			if (iv[9] != null) {
				// funcParam[0] values 0, 1 and 2 pick the text image of view 9; any other value
				// leaves the image from the layout table.
				if (funcParam[0] == 0) {
					iv[9].setVisibility(View.VISIBLE);
					iv[9].setImageResource(R.drawable.img_099_01_tx_12);
				}
				else if (funcParam[0] == 1) {
					iv[9].setVisibility(View.VISIBLE);
					iv[9].setImageResource(R.drawable.img_099_01_tx_13);
				}
				else if (funcParam[0] == 2) {
					iv[9].setVisibility(View.VISIBLE);
					iv[9].setImageResource(R.drawable.img_099_01_tx_14);
				}
			}
		}
		else if (index == 1) {
			if (iv[9] != null) {
				if (funcParam[0] == 0) {
					iv[9].setVisibility(View.VISIBLE);
					iv[9].setImageResource(R.drawable.img_099_01_tx_12);
				}
				else if (funcParam[0] == 1) {
					iv[9].setVisibility(View.VISIBLE);
					iv[9].setImageResource(R.drawable.img_099_01_tx_13);
				}
				else if (funcParam[0] == 2) {
					iv[9].setVisibility(View.VISIBLE);
					iv[9].setImageResource(R.drawable.img_099_01_tx_14);
				}
			}
		}
		else if (index == 5) {
			// Views 11–24 form seven on/off pairs, and updateOptionButtons(i) shows one view of
			// pair i according to its parameter.
			for (int i = 0; i < 7; i++) updateOptionButtons(i);
		}
		else if (index == 6) {
			// Only one of the markers at views 5, 7 and 9 stays visible, chosen by funcParam[0];
			// tapping those rows applies the same mapping.
			if (funcParam[0] == 0) {
				iv[5].setVisibility(View.VISIBLE);
				iv[7].setVisibility(View.INVISIBLE);
				iv[9].setVisibility(View.INVISIBLE);
			}
			else if (funcParam[0] == 1) {
				iv[5].setVisibility(View.INVISIBLE);
				iv[7].setVisibility(View.VISIBLE);
				iv[9].setVisibility(View.INVISIBLE);
			}
			else if (funcParam[0] == 2) {
				iv[5].setVisibility(View.INVISIBLE);
				iv[7].setVisibility(View.INVISIBLE);
				iv[9].setVisibility(View.VISIBLE);
			}
		}

		else if (index == 7) {

			// Sub scenes 9 and 19 change which buttons page 7 shows; other sub scenes keep the
			// layout images.
			int [] scene = getScene();
			if (scene[1] == 9) {
				iv[5].setImageResource(R.drawable.img_099_04_bt_02);
			}
			else if (scene[1] == 19) {
				iv[3].setVisibility(View.VISIBLE);
				iv[4].setVisibility(View.INVISIBLE);
				iv[5].setVisibility(View.INVISIBLE);
			}
		}
		else if (index == 8) {
			iv[4].setImageResource(R.drawable.img_099_05_bt_01);
		}
		else if (index == 11) {

			// Page 11 refresh: all description views are hidden; then each enabled slot button is
			// shown fully opaque with no filter and each disabled one at 100/255 opacity; the
			// selected slot's description is shown and its button gets the invalid filter.
			// setTouchEventMenuFunc() runs the same refresh for page 11, so a change here must be
			// made there too.
			for (int ii = 0; ii < buttonSlots.length; ii++) {
				iv[buttonSlots[ii][1]].setVisibility(View.INVISIBLE);
			}

			setFilter(3, 11, 1);
			// Starts at 1 because slot 0 is the entry with number -1, whose button view 20 gets
			// its own setFilter call below.
			for (int ii = 1; ii < buttonSlots.length; ii++) {
				if (buttonSlots[ii][3] == 0) {
					iv[buttonSlots[ii][2]].setAlpha(1.0f); // 100%
					setFilter(buttonSlots[ii][2], 11, 0);
				} else {
					iv[buttonSlots[ii][2]].setAlpha(100 / 255f);//40%
				}
			}

			setFilter(20, 11, 0);
			setFilter(21, 11, 0);
			setFilter(23, 11, 0);
			// For the selected slot: -1 also dims views 21 and 23 with the press filter, and a
			// selection whose chkJksParamUseType() is 0 dims view 23. The loop stops at the first
			// match.
			for (int ii = 0; ii < buttonSlots.length; ii++) {
				if (setJksNum == buttonSlots[ii][0]) {
					iv[buttonSlots[ii][1]].setVisibility(View.VISIBLE);
					iv[buttonSlots[ii][2]].setAlpha(1.0f);
					setFilter(buttonSlots[ii][2], 11, 2);

					if (setJksNum == -1) {
						setFilter(21, 11, 1);
						setFilter(23, 11, 1);
						break;
					}

					if (chkJksParamUseType(setJksNum) == 0) {
						setFilter(23, 11, 1);
						break;
					}
				}
			}

			// Views 21/22 and 23/24 are two pairs whose visible member follows setJksUseNum: 0
			// shows 21 and 23, 1 shows 22 and 23, and 2 shows 21 and 24.
			if(setJksUseNum == 0) {
				iv[21].setVisibility(View.VISIBLE);
				iv[22].setVisibility(View.INVISIBLE);
				iv[23].setVisibility(View.VISIBLE);
				iv[24].setVisibility(View.INVISIBLE);
			} else if (setJksUseNum == 1) {
				iv[21].setVisibility(View.INVISIBLE);
				iv[22].setVisibility(View.VISIBLE);
				iv[23].setVisibility(View.VISIBLE);
				iv[24].setVisibility(View.INVISIBLE);
			} else if (setJksUseNum == 2) {
				iv[21].setVisibility(View.VISIBLE);
				iv[22].setVisibility(View.INVISIBLE);
				iv[23].setVisibility(View.INVISIBLE);
				iv[24].setVisibility(View.VISIBLE);
			}

			iv[25].setVisibility(View.INVISIBLE);
		}
	}

	// プレイ情報・履歴ページのテキストを生成する
	static void createPlayInfoViews(canvas canvas1, int page) {
		// Builds the scroll contents of page 7 (eleven statistics) or page 8 (twenty history rows)
		// from m_nGameData and m_nGameHistory. It acts only in menu scene 0x20 and creates a new
		// ScrollView and inner layout on every call.
		int[] scene = getScene();
		int ii = 0;
		if (scene[0] == 0x00000020) {
			if (page == 7) {
				sv = new ScrollView(activity);
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(590, 900);
				p.setMargins(25, 110, 0, 0);
				if (mRl != null) mRl.addView(sv, p);
				rl = new RelativeLayout(activity);
				if (sv != null) sv.addView(rl, new ViewGroup.LayoutParams(590, 110));
				playInfoScrollImage = new ImageView(activity);
				addImageView(rl, playInfoScrollImage, R.drawable.img_099_04_tx_01, 0, 0, 590, 880);
				// One unit per value. Rows with '1/' are rewritten later as ratios, and '％'
				// formats a value stored at 100 times its size.
				String[] units = {"Ｇ", "回", "1/", "回", "1/", "1/", "枚", "枚", "枚", "枚", "％"};
				textView = new TextView[22];
				int[] values = new int[11];
				values[0] = m_nGameData[1];
				if (values[0] > 99999) values[0] = 99999;
				if (values[0] < 0) values[0] = 0;
				values[1] = m_nGameData[3];
				// Games per count, guarded against division by zero: 1200 games and 3 counts give
				// 400, shown as '1/400'; zero counts give 0, which is shown as a dash.
				values[2] = m_nGameData[3] > 0 ? m_nGameData[1] / m_nGameData[3] : 0;
				if (values[1] > 999) values[1] = 999;
				if (values[2] > 99999) values[2] = 99999;
				if (values[1] < 0) values[1] = 0;
				if (values[2] < 0) values[2] = 0;
				values[3] = m_nGameData[4];
				values[4] = m_nGameData[4] > 0 ? m_nGameData[1] / m_nGameData[4] : 0;
				if (values[3] > 999) values[3] = 999;
				if (values[4] > 99999) values[4] = 99999;
				if (values[3] < 0) values[3] = 0;
				if (values[4] < 0) values[4] = 0;
				// The same ratio over the counts at indexes 3 and 4 together, capped at 99999.
				values[5] = m_nGameData[3] + m_nGameData[4] > 0 ? m_nGameData[1] / (m_nGameData[3] + m_nGameData[4]) : 0;
				if (values[5] > 99999) values[5] = 99999;
				if (values[5] < 0) values[5] = 0;
				values[6] = m_nGameData[7];
				values[7] = m_nGameData[5];
				values[8] = m_nGameData[6];
				// Index 6 minus index 5 can be negative, so its lower clamp is -99999 rather than
				// 0.
				values[9] = m_nGameData[6] - m_nGameData[5];
				if (values[6] > 99999) values[6] = 99999;
				if (values[7] > 99999) values[7] = 99999;
				if (values[8] > 99999) values[8] = 99999;
				if (values[9] > 99999) values[9] = 99999;
				if (values[6] < 0) values[6] = 0;
				if (values[7] < 0) values[7] = 0;
				if (values[8] < 0) values[8] = 0;
				if (values[9] < -99999) values[9] = -99999;
				values[10] = m_nGameData[8];
				if (values[10] > 99999) values[10] = 99999;
				if (values[10] < 0) values[10] = 0;
				for (; ii < 11; ii++) {
					String text;
					// A value of 1234 prints as '12.34％' and 1205 as '12.05％', because a remainder
					// under 10 gets a leading zero.
					if (units[ii].equals("％")) {
						// 100倍値を小数2桁で表示
						if (values[ii] != 0) {
							if (values[ii] < 0) values[ii] *= -1;
							int intPart = values[ii] / 100;
							int decimalPart = values[ii] % 100;
							String point = ".";
							if (decimalPart < 10) point = "." + "0";
							text = intPart + (point + decimalPart) + units[ii];
						} else {
							text = "0.00" + units[ii];
						}
					} else {
						text = values[ii] + units[ii];
					}
					// Replaces the text built above for ratio rows: a value of 0 or less prints
					// '―', and anything else prints '1/' followed by the value.
					if (units[ii].equals("1/")) {
						text = values[ii] <= 0 ? "―" : units[ii] + values[ii];
					}
					// Value views go into the odd slots 1, 3, … 21 of the 22-slot array.
					int index = ii * 2 + 1;
					textView[index] = new TextView(activity);
					// Rows sit 79 pixels apart. The first row is offset 6 pixels down, the last 2
					// and the rest 4, so row 3 starts at 4 + 237 = 241.
					int offsetY = ii == 0 ? 6 : ii == 10 ? 2 : 4;
					canvas1.setTextViewParam(textView[index], 300, offsetY + 79 * ii, 200, 79, 38, 21, text, false);
					textView[index].setTextColor(Color.WHITE);
					if (rl != null) rl.addView(textView[index]);
				}
				return;
			}
			// Each of 20 history rows shows a game count and, for types 1–3, an image. Rows whose
			// count is 0 are skipped and leave null slots in textView and bnsView.
			if (page == 8) {
				sv = new ScrollView(activity);
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(590, 900);
				p.setMargins(25, 110, 0, 0);
				if (mRl != null) mRl.addView(sv, p);
				rl = new RelativeLayout(activity);
				// -1 is MATCH_PARENT, used here for both width and height.
				if (sv != null) sv.addView(rl, new ViewGroup.LayoutParams(-1, -1));
				playInfoScrollImage = new ImageView(activity);
				addImageView(rl, playInfoScrollImage, R.drawable.img_099_05_tx_01, 0, 0, 590, 1600);
				textView = new TextView[20];
				bnsView = new ImageView[20];
				int bonusResId = 0;
				for (; ii < textView.length; ii++) {
					int index = ii * 2;
					// Row ii starts at 80 × ii: row 5 puts its text at 4 + 400 = 404 and its image
					// at 25 + 400 = 425.
					if (m_nGameHistory[index] != 0) {
						int bonusOffsetY;
						int textOffsetY;
						if (ii == 0) {
							bonusOffsetY = 27;
							textOffsetY = 6;
						} else if (ii == textView.length - 1) {
							bonusOffsetY = 23;
							textOffsetY = 2;
						} else {
							bonusOffsetY = 25;
							textOffsetY = 4;
						}
						// A count of 99999 or more is capped inside m_nGameHistory itself, not
						// only in the text.
						if (m_nGameHistory[index] >= 99999) m_nGameHistory[index] = 99999;
						textView[ii] = new TextView(activity);
						int rowY = 80 * ii;
						canvas1.setTextViewParam(textView[ii], 220, textOffsetY + rowY, 120, 80, 32, 21,
								m_nGameHistory[index] + "Ｇ", false);
						textView[ii].setTextColor(Color.WHITE);
						if (rl != null) rl.addView(textView[ii]);
						bnsView[ii] = new ImageView(activity);
						index++;
						bonusResId = 0;
						// Types 2, 1 and 3 map to three different images. Any other type leaves
						// bonusResId at 0, so no image is added, though bnsView[ii] is still
						// created.
						if (m_nGameHistory[index] == 2) {
							bonusResId = R.drawable.img_099_05_tx_02;
						} else if (m_nGameHistory[index] == 1) {
							bonusResId = R.drawable.img_099_05_tx_03;
						} else if (m_nGameHistory[index] == 3) {
							bonusResId = R.drawable.img_099_05_tx_04;
						}
						if (bonusResId > 0) {
							addImageView(rl, bnsView[ii], bonusResId, 345, bonusOffsetY + rowY, 200, 40);
						}
					}
				}
			}
		}
	}

	// オプション画面のON/OFF表示
	private static void updateOptionButtons(int index) {
		// Maps a pair index to a parameter and two views: 0 uses optionParam[2] on views 11/12, 1
		// uses optionParam[3] on 13/14, 2 uses optionParam[1] on 15/16, and 3–6 use
		// funcParam[1..4] on 17/18 through 23/24. A value of 0 shows the second view of the pair
		// and any other value the first.
		switch (index) {
			case 0:
				if (optionParam[2] == 0) {
					iv[11].setVisibility(View.INVISIBLE);
					iv[12].setVisibility(View.VISIBLE);
					return;
				}
				iv[11].setVisibility(View.VISIBLE);
				iv[12].setVisibility(View.INVISIBLE);
				return;
			case 1:
				if (optionParam[3] == 0) {
					iv[13].setVisibility(View.INVISIBLE);
					iv[14].setVisibility(View.VISIBLE);
					return;
				}
				iv[13].setVisibility(View.VISIBLE);
				iv[14].setVisibility(View.INVISIBLE);
				return;
			case 2:
				if (optionParam[1] == 0) {
					iv[15].setVisibility(View.INVISIBLE);
					iv[16].setVisibility(View.VISIBLE);
					return;
				}
				iv[15].setVisibility(View.VISIBLE);
				iv[16].setVisibility(View.INVISIBLE);
				return;
			case 3:
				if (funcParam[1] == 0) {
					iv[17].setVisibility(View.INVISIBLE);
					iv[18].setVisibility(View.VISIBLE);
					return;
				}
				iv[17].setVisibility(View.VISIBLE);
				iv[18].setVisibility(View.INVISIBLE);
				return;
			case 4:
				if (funcParam[2] == 0) {
					iv[19].setVisibility(View.INVISIBLE);
					iv[20].setVisibility(View.VISIBLE);
					return;
				}
				iv[19].setVisibility(View.VISIBLE);
				iv[20].setVisibility(View.INVISIBLE);
				return;
			case 5:
				if (funcParam[3] == 0) {
					iv[21].setVisibility(View.INVISIBLE);
					iv[22].setVisibility(View.VISIBLE);
					return;
				}
				iv[21].setVisibility(View.VISIBLE);
				iv[22].setVisibility(View.INVISIBLE);
				return;
			case 6:
				if (funcParam[4] == 0) {
					iv[23].setVisibility(View.INVISIBLE);
					iv[24].setVisibility(View.VISIBLE);
					return;
				}
				iv[23].setVisibility(View.VISIBLE);
				iv[24].setVisibility(View.INVISIBLE);
				return;
			default:
				return;
		}
	}

	// ページのボタンにタッチリスナーを設定する
	static void setPageTouchListeners(canvas canvas1, int page) {
		// Attaches listener objects to the touchable views of page. Nothing is attached in title
		// scene 0x08 or in menu sub scenes 22 and 23, and a page with no branch gets no listeners.
		// It indexes iv directly, so it must follow createPageViews() for the same page.
		int[] scene = getScene();
		if (scene[0] == 0x00000008) return;
		if (scene[0] == 0x00000020) {
			int[] subScene = getScene();
			if (subScene[1] == 22 || subScene[1] == 23) return;
			if (page == 1) {
				iv[2].setOnTouchListener(new MenuTouch2Listener(canvas1, page));
				iv[3].setOnTouchListener(new MenuTouch3Sub9Listener(canvas1, page));
				iv[4].setOnTouchListener(new MenuTouch4Listener(canvas1, page));
				iv[5].setOnTouchListener(new MenuTouch5Listener(canvas1, page));
				iv[6].setOnTouchListener(new IdleTouchListener(canvas1));
				iv[7].setOnTouchListener(new IdleTouch2Listener(canvas1));
				iv[8].setOnTouchListener(new MenuTouch8Listener(canvas1, page));
				iv[10].setOnTouchListener(new MenuTouch10Listener(canvas1, page));
			} else if (page == 5) {
				iv[2].setOnTouchListener(new MenuTouchListener22(canvas1, page));
				iv[3].setOnTouchListener(new MenuTouchListener32(canvas1, page));
				iv[4].setOnTouchListener(new MenuTouch4Sub11Listener(canvas1, page));
				iv[5].setOnTouchListener(new MenuTouchListener52(canvas1, page));
				iv[6].setOnTouchListener(new MenuTouchListener62(canvas1, page));
				iv[7].setOnTouchListener(new MenuTouchListener7(canvas1, page));
				iv[8].setOnTouchListener(new MenuTouchListener8(canvas1, page));
				iv[9].setOnTouchListener(new MenuTouchListener9(canvas1, page));
				iv[10].setOnTouchListener(new MenuTouchListener10(canvas1, page));
			} else if (page == 6) {
				iv[2].setOnTouchListener(new MenuTouchListener2(canvas1, page));
				iv[3].setOnTouchListener(new MenuTouchListener3(canvas1, page));
				iv[4].setOnTouchListener(new MenuTouchListener42(canvas1, page));
				iv[6].setOnTouchListener(new MenuTouchListenerRange6To7(canvas1, page));
				iv[8].setOnTouchListener(new MenuTouchListener89(canvas1, page));
			} else if (page == 7) {
				iv[2].setOnTouchListener(new MenuTouchListener2b(canvas1, page));
				iv[3].setOnTouchListener(new MenuTouchListener3b(canvas1, page));
				iv[5].setOnTouchListener(new MenuTouchListener5(canvas1, page));
			} else if (page == 8) {
				iv[2].setOnTouchListener(new MenuTouchListener2c(canvas1, page));
				iv[6].setOnTouchListener(new MenuTouchListener6(canvas1, page));
				iv[4].setOnTouchListener(new MenuTouchListener4(canvas1, page));
			} else if (page == 9) {
				iv[2].setOnTouchListener(new MenuTouchListener2d(canvas1, page));
				iv[3].setOnTouchListener(new MenuTouch3Listener(canvas1, page));
			} else if (page == 11) {
				iv[2].setOnTouchListener(new MenuTouch2OtherListener(canvas1, page));
				iv[4].setOnTouchListener(new JksMenuTouchListener4(canvas1, page));
				iv[5].setOnTouchListener(new JksMenuTouchListener5(canvas1, page));
				iv[6].setOnTouchListener(new JksMenuTouchListener6(canvas1, page));
				iv[7].setOnTouchListener(new JksMenuTouchListener7(canvas1, page));
				iv[8].setOnTouchListener(new JksMenuTouchListener8(canvas1, page));
				iv[9].setOnTouchListener(new JksMenuTouch9Listener(canvas1, page));
				iv[10].setOnTouchListener(new JksMenuTouch10Listener(canvas1, page));
				iv[11].setOnTouchListener(new JksMenuTouch11Listener(canvas1, page));
				iv[12].setOnTouchListener(new MenuTouch12Listener(canvas1, page));
				iv[13].setOnTouchListener(new MenuTouch13Listener(canvas1, page));
				iv[14].setOnTouchListener(new MenuTouch14Listener(canvas1, page));
				iv[15].setOnTouchListener(new MenuTouch15Listener(canvas1, page));
				iv[16].setOnTouchListener(new MenuTouch16Listener(canvas1, page));
				iv[17].setOnTouchListener(new MenuTouch17Listener(canvas1, page));
				iv[18].setOnTouchListener(new MenuTouch18Listener(canvas1, page));
				iv[19].setOnTouchListener(new MenuTouch19Listener(canvas1, page));
				iv[20].setOnTouchListener(new JksMenuTouch20Listener(canvas1, page));
				iv[21].setOnTouchListener(new JksUseMenuTouch21Listener(canvas1, page));
				iv[23].setOnTouchListener(new JksUseMenuTouch23Listener(canvas1, page));
			}
			return;
		}
		// In main scene 0x10 only footer page 12 gets listeners, on its buttons at views 1–5.
		if (scene[0] == 0x00000010 && page == 12) {
			iv[1].setOnTouchListener(new FooterTouch1Listener(canvas1, page));
			iv[2].setOnTouchListener(new FooterTouch2Listener(canvas1, page));
			iv[3].setOnTouchListener(new FooterTouch3Listener(canvas1, page));
			iv[4].setOnTouchListener(new FooterTouch4Listener(canvas1, page));
			iv[5].setOnTouchListener(new FooterTouch5Listener(canvas1, page));
		}
	}

	/**
	 * Turns a requested dialog code into a shown one and tells whether normal processing must
	 * wait. It returns true while suspended or while a dialog is pending, and false when no code
	 * is set or when codes 9, 10, 12, 15 or 25 end a dialog. Each request value is replaced before
	 * its dialog is posted, so the next call falls to the final else and does not post again.
	 */
	public static boolean chkAlertDialog() {
		if (fSuspend==1) return true;
		if (alertDialogCnt == 0) return false;

		int [] scene = getScene();
		String message = null;

		// Code 1 moves to 5, posts the quit question and sets fCoSubPause to eCosubFlg_Pause,
		// posting and returning within its own branch.
		if (alertDialogCnt == 1) {
			alertDialogCnt = 5;
			message = "アプリを終了しますか？";
			showAlertDialog(message);
			fCoSubPause = eCosubFlg_Pause;
			return true;
		}

		else if (alertDialogCnt == 2) {
			alertDialogCnt = 6;
			if (fgOtameshi == 1) {
				message = "タイトルへ戻りますか？";
			} else {
				message = "タイトルへ戻りますか？\n※はいを選択した際は中断データが削除されるのでご注意下さい";
			}

		}
		else if (alertDialogCnt == 3) {
			alertDialogCnt = 7;
			// Reads the settei from the native side and displays it one higher, so a native 2
			// shows as 3.
			setteiNum = NanaJniBridge.JNI_GetSetteiNum();
			message = "設定値は " + (setteiNum + 1) + " でした";
		}
		else if (alertDialogCnt == 32) {
			alertDialogCnt = 33;
			message = "ロードエラー";
		}
		else if (alertDialogCnt == 80) {
			return true;
		}
		else if (alertDialogCnt == 43) {
			alertDialogCnt = 44;
			message = "終了処理中...\nしばらくお待ちください。";
		}
		else if (alertDialogCnt == 10 || alertDialogCnt == 15 || alertDialogCnt == 12 || alertDialogCnt == 25 || alertDialogCnt == 9) {
			alertDialogCnt = 0;
			if (scene[0] == 0x00000010 && alertDialogCnt == 0) {
				fCoSubPause = eCosubFlg_Resume;
			}
			initTouchEvent();
			fgButtonPressed = 0;
			return false;
		}
		else if (alertDialogCnt == 14) {

			// Code 14 ends the native slot, jumps to title sub scene 38 and clears the code, yet
			// returns true so the rest of this pass is skipped.
			NanaJniBridge.JNI_Slot_End();

			setScene(0x00000008, 38);
			alertDialogCnt = 0;
			return true;
		}
		else if (alertDialogCnt == 65) {
			alertDialogCnt = 66;
			message = "前回最後にプレイした箇所から再開します。再開しますか？";
		}
		else if (alertDialogCnt == 67) {
			// The settings are written to sys.dat before the confirmation is shown.
			saveSystemData();
			alertDialogCnt = 68;
			message = "設定確認をおこないますか？\n※はいを選択した際は中断データが削除されるのでご注意下さい";
		}
		else if (alertDialogCnt == 76) {
			alertDialogCnt = 77;
			message = "通信エラー";
		}
		else if (alertDialogCnt == 78) {
			alertDialogCnt = 79;
			message = "購入確認エラー";
		}
		else if (alertDialogCnt == 86) {
			alertDialogCnt = 87;
			message = "確認";
		}
		else if (alertDialogCnt == 88) {
			alertDialogCnt = 89;
			showAlertDialog(null);
			return true;
		}
		else if (alertDialogCnt == 90) {
			// Code 90 also switches to title sub scene 1 while its dialog is posted.
			alertDialogCnt = 91;
			showAlertDialog(null);
			setScene(0x00000008, 1);
			return true;
		}
		else if (alertDialogCnt == 92) {
			alertDialogCnt = 93;
			showAlertDialog(null);
			return true;
		}
		else if (alertDialogCnt == 94) {
			alertDialogCnt = 95;
			showAlertDialog(null);
			return true;
		}
		else if (alertDialogCnt == 96) {
			alertDialogCnt = 97;
			showAlertDialog(null);
			return true;
		}
		else if (alertDialogCnt == 98) {
			alertDialogCnt = 99;
			showAlertDialog(null);
			return true;
		}
		else if (alertDialogCnt == 100) {
			alertDialogCnt = 101;
			showAlertDialog(null);
			return true;
		}
		else if (alertDialogCnt == 102) {
			alertDialogCnt = 103;
			showAlertDialog(null);
			return true;
		}
		else if (alertDialogCnt == 104) {
			alertDialogCnt = 105;
			showAlertDialog(null);
			return true;
		}
		else if (alertDialogCnt == 106) {
			alertDialogCnt = 107;
			showAlertDialog(null);
			return true;
		}
		else if (alertDialogCnt == 108) {
			alertDialogCnt = 109;
			showAlertDialog(null);
			return true;
		}
		else if (alertDialogCnt == 110) {
			alertDialogCnt = 111;
			showAlertDialog(null);
			return true;
		}

		else if (alertDialogCnt == 203) {
			// Codes 203, 205, 207 and 209 step down to the even value below them; setJksParam()
			// requests 203 when the native check returns 1.
			alertDialogCnt = 202;
			message = "強制フラグ";
		}
		else if (alertDialogCnt == 205) {
			alertDialogCnt = 204;
			message = "強制フラグ";
		}
		else if (alertDialogCnt == 207) {
			alertDialogCnt = 206;
			message = "強制フラグ";
		}
		else if (alertDialogCnt == 209) {
			alertDialogCnt = 208;
			message = "強制フラグ";
		}
		else if (alertDialogCnt == 300) {
			alertDialogCnt = 301;
			showAlertDialog(null);
			return true;
		}

		else if (alertDialogCnt == 112) {
			alertDialogCnt = 113;
			message = "会員認証通信に失敗しました。\n";
			// The stored error code and message are appended only when both are non-empty, and
			// then cleared so a later failure does not show old text.
			if (!connectErrorCode.equals("") && !connectErrorMessage.equals("")) {
				message = message + "errorCode : " + connectErrorCode + "\n";
				message = message + "message : " + connectErrorMessage + "\n";
				connectErrorCode = "";
				connectErrorMessage = "";
			}

		}
		else if (alertDialogCnt == 116) {
			// Codes 116 and 114 advance without posting anything and still block processing.
			alertDialogCnt = 117;
			return true;
		}
		else if (alertDialogCnt == 118) {
			alertDialogCnt = 119;
			message = "お試しプレイ終了";
		}
		else if (alertDialogCnt == 120) {
			alertDialogCnt = 121;
			message = "お試しプレイは77Gまで\n遊ぶことができます。";
		}
		else if (alertDialogCnt == 114) {
			alertDialogCnt = 115;
			return true;
		}
		else if (alertDialogCnt == 13) {
			// Code 13 clears the code but returns true, so processing resumes on the next pass.
			alertDialogCnt = 0;
			return true;
		}

		else {
			// Codes of shown dialogs (5, 6, 7, 33, …) and any unlisted value keep returning true
			// until alertDialogCnt is set again.
			return true;
		}

		showAlertDialog(message);
		return true;
	}

	// イベントチェック(ボタン処理中？かどうか判定用)
	public static boolean chkButtonPress() {
		// A nonzero fourth scene byte marks a button wait. While timer 5 (interval 0x96) has not
		// elapsed the method returns true; once it has, the scene becomes the current main scene
		// with byte 2 as the sub scene, and bytes 2 and 3 are cleared. Example: scene bytes {0x20,
		// 5, 9, 1} become {0x20, 9, 0, 0}, and that pass returns false.
		int [] scene = getScene();
		if (scene[3]>0) {
			if (isIntervalSet(0x05000096)) {
				return true;
			} else {
				setScene(getMainScene(), scene[2]);
			}
		}
		return false;
	}

	/**
	 * Writes the settings first. With game_mode 0 it goes to title sub scene 3; otherwise it calls
	 * JNI_App_setLoadImage(0), clears touch state and returns to main sub scene 5, which waits
	 * until JNI_App_getLoadImage() reports 0.
	 */
	public static void closeMenu() {
		saveSystemData();
		if (game_mode == 0) {
			// タイトル画面へ
			setScene(0x00000008, 3);
		} else {
			NanaJniBridge.JNI_App_setLoadImage(0);
			setScene(0x00000010, 5);
			initTouchEvent();
			fgButtonPressed = 0;
		}
	}

	/**
	 * Posts the cleanup of now_page to the main looper and marks no page as current at once,
	 * before that task runs.
	 */
	public static void closePage(int now_page) {
		mHandler.post(new LayerCleanupTask(now_page));
		viewNowPage = -1;
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Maps a touch on point 0 to native key actions for the reel state chosen by type: 1 and 2 for
	 * reel states 0 and 2, 3 for states 8–14, and 4 for all other states or any auto mode. Each
	 * handled touch cancels auto play and marks the footer auto buttons for reset, and touch state
	 * is cleared so one touch acts only once.
	 */
	private static void handleAutoPlayTouch(int type) {

		// Button 10 is tested first for every type when fgOtameshi is 0, and it returns before the
		// switch.
		if( fgOtameshi == 0 && TouchEvent(0, 10) ) {
			initTouchEvent();
			NanaJniBridge.JNI_App_Key_ReleaseAll();
			NanaJniBridge.JNI_Touch_DCounter();
			return;
		}

		switch (type) {
			case 1:
			case 2:
				if ( TouchEvent( 0,1 ) ){
					initTouchEvent();
					NanaJniBridge.JNI_App_autoPlayCancel();
					ffooterAutoButtonReset = true;
					NanaJniBridge.JNI_App_Key_Press(0x10000 );
				}
				break;

			// リール回転中
			case 3:
				// Buttons 2/5, 3/6 and 4/7 are alternative areas for the same key and are tested
				// in that order, with button 1 last, so a point inside two areas takes the earlier
				// key.
				if ( TouchEvent( 0,2 ) || TouchEvent( 0, 5 )){
					NanaJniBridge.JNI_App_autoPlayCancel();
					ffooterAutoButtonReset = true;
					initTouchEvent();
					NanaJniBridge.JNI_App_Key_Press(0x0010 );
					break;
				}
				if ( TouchEvent( 0,3 ) || TouchEvent( 0, 6 )) {
					NanaJniBridge.JNI_App_autoPlayCancel();
					ffooterAutoButtonReset = true;
					initTouchEvent();
					NanaJniBridge.JNI_App_Key_Press(0x0020 );
					break;
				}
				if ( TouchEvent( 0, 4 ) || TouchEvent( 0, 7 )) {
					NanaJniBridge.JNI_App_autoPlayCancel();
					ffooterAutoButtonReset = true;
					initTouchEvent();
					NanaJniBridge.JNI_App_Key_Press(0x0040 );
					break;
				}
				if (TouchEvent( 0,1)) {
					NanaJniBridge.JNI_App_autoPlayCancel();
					ffooterAutoButtonReset = true;
					initTouchEvent();
					NanaJniBridge.JNI_App_Key_Press(0x10000 );
					break;
				}
				break;

			// In type 4 button 1 only releases all keys instead of pressing one.
			case 4:
				if ( TouchEvent( 0,1) ){
					NanaJniBridge.JNI_App_autoPlayCancel();
					ffooterAutoButtonReset = true;
					initTouchEvent();
					NanaJniBridge.JNI_App_Key_ReleaseAll();
					break;
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Returns GameRenderer's screen pixels unchanged.
	 */
	public static int[] db_updataBitmap() {
		return GameRenderer.readScreenPixels();
	}

	public static void delInterruptionData() {
		delInterruptionData(0);
	}

	// 中断データの削除
	public static void delInterruptionData(int num) {
		// This is skipped when fgOtameshi is 1. It deletes the file saveInterruptionData(num) writes
		// under localDir.
		if (fgOtameshi == 1) return;
		// Every num, negatives included, takes the same branch, and getSaveFileName() turns it
		// into the file name.
		String fileName = "";
		switch (num) {
		default:
		case 0:
			fileName = getSaveFileName(num);
			break;
		}

		InterruptionFileDelete(localDir + fileName);
	}

	/**
	 * Posts the dismissal but zeroes the counters at once, so callers see no progress dialog even
	 * before it has closed.
	 */
	public static void delProgressDialog(){
		mHandler.post(new ProgressDismissRunnable());
		progressDialogCnt = 0;
		progressDialogEvent = 0;
	}

	/**
	 * Zeroes all 620 bytes and writes them to red.dat in private mode. On failure the stream is
	 * closed and the error ignored, and RedressBlock_data is left as it was.
	 */
	public static void delRedressBlockData() {
		for (int i = 0; i < 155; i++) {
			RedressBlock_savedata[i * 4 + 0] = 0;
			RedressBlock_savedata[i * 4 + 1] = 0;
			RedressBlock_savedata[i * 4 + 2] = 0;
			RedressBlock_savedata[i * 4 + 3] = 0;
		}
		FileOutputStream out = null;
		String fileName = "red.dat";
		try{
			out = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			out.write(RedressBlock_savedata);
			out.close();
		}
		catch(Exception e){
			if (out != null) {
				try {
					out.close();
				} catch (Exception e1) {}
			}
		}
	}

	public static int distimeSnd() {
		if(getMainScene() == 0x00000010) {
			return distimer1;
		} else {
			return distimer2;
		}
	}

	/**
	 * Clears all six flags and restarts every timer from now; pause() calls it on every pass while
	 * main scene 0x90 is active.
	 */
	private static void resetIntervals() {
		for(int ii = 0; ii < 6; ii++) {
			Interval_flag[ii] = 0;
			Interval_time[ii] = currentSystemTimer();
		}
	}

	/**
	 * Byte 1 of App_Scene, so 0x0520 gives 5.
	 */
	private static int getSubScene() {
		return (App_Scene >> 8) & 0x000000FF;
	}

	/**
	 * Marks all 31 button slots as empty with 65535, so TouchEvent() rejects every button until
	 * new rectangles are written.
	 */
	private static void clearButtonInfo() {
		for( int ii = 0; ii < 31; ii++ ) {
			for( int jj = 0; jj < 4; jj++ ) {
				buttonInfo[ii][jj] = 65535;
			}
		}
	}

	/**
	 * Decodes resource id without density scaling as ARGB_8888 and returns width × height pixels
	 * row by row, so a 4 × 3 image gives 12 ints. It returns null when decoding fails and recycles
	 * the bitmap before returning.
	 */
	public static int[] getBitmap(int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bf = BitmapFactory.decodeResource(activity.getResources(), id, options);
		if (bf == null) return null;
		int bw = bf.getWidth();
		int bh = bf.getHeight();
		int[] ret = new int[bw*bh];
		bf.getPixels(ret, 0, bw, 0, 0, bw, bh);
		bf.recycle();
		return ret;
	}

	/**
	 * Decodes the whole bitmap just to read its height, then recycles it, and returns 0 when
	 * decoding fails; getBitmapWidth() works the same way.
	 */
	public static int getBitmapHeight(int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bf = BitmapFactory.decodeResource(activity.getResources(), id, options);
		if (bf == null) return 0;

		int bh = bf.getHeight();
		bf.recycle();
		return bh;
	}

	public static int getBitmapWidth(int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bf = BitmapFactory.decodeResource(activity.getResources(), id, options);
		if (bf == null) return 0;

		int bw = bf.getWidth();
		bf.recycle();
		return bw;
	}

	/**
	 * Low byte of App_Scene, so 0x0520 gives 0x20.
	 */
	public static int getMainScene() {
		return (int)((App_Scene>>0)&0xFF);
	}

	/**
	 * 0 and negative numbers share data.dat, and 2 gives data2.dat.
	 */
	public static String getSaveFileName(int num) {
		return num > 0 ? "data" + num + ".dat" : "data.dat";
	}

	/**
	 * Splits App_Scene into its four bytes, lowest first: 0x00030520 gives {0x20, 5, 3, 0}.
	 */
	public static int[] getScene() {
		SubSceneNo[0] = (App_Scene >> 0) & 0x000000FF;
		SubSceneNo[1] = (App_Scene >> 8) & 0x000000FF;
		SubSceneNo[2] = (App_Scene >> 16) & 0x000000FF;
		SubSceneNo[3] = (App_Scene >> 24) & 0x000000FF;

		return SubSceneNo;
	}

	public static int[] getSceneBK() {
		SubSceneBK[0] = (App_SceneBK >> 0) & 0x000000FF;
		SubSceneBK[1] = (App_SceneBK >> 8) & 0x000000FF;
		SubSceneBK[2] = (App_SceneBK >> 16) & 0x000000FF;
		SubSceneBK[3] = (App_SceneBK >> 24) & 0x000000FF;

		return SubSceneBK;
	}

	// オプション設定を取得する
	public static int getSystemData(int index) {
		// Indexes of 26 and above return 0, and a negative index throws. Values come back
		// sign-extended from byte.
		if (index >= 26) return 0;
		return (int) sysParam[index];
	}

	//-------------------------------
	//	アプリ初期化
	//-------------------------------
	private static void initApp() {
		// Runs from app-init scene 4. It picks drawTimer by comparing Build.MODEL with a fixed
		// list of model names: a match gives 0x02000022 (timer 2, interval 0x22 = 34), anything
		// else 0x00000010 (timer 0, interval 16). It then fills the RedressBlock save bytes with
		// 0xFF, starts the native app, and resets dialog state and the fgOtameshi family.
		imgBaseID = R.drawable.img_main_0000;

		// 描画間隔を長くする端末
		drawTimer = !Build.MODEL.equals("N-04C") && !Build.MODEL.equals("SO-01C") && !Build.MODEL.equals("L-06C")
				&& !Build.MODEL.equals("SH-12C") && !Build.MODEL.equals("N-06C") && !Build.MODEL.equals("SH-13C")
				&& !Build.MODEL.equals("F-12C") && !Build.MODEL.equals("P-01D") && !Build.MODEL.equals("N-01D")
				&& !Build.MODEL.equals("SC-02D") && !Build.MODEL.equals("F-05D") && !Build.MODEL.equals("P-02D")
				&& !Build.MODEL.equals("SH-04D") && !Build.MODEL.equals("SBM003SH") && !Build.MODEL.equals("SBM005SH")
				&& !Build.MODEL.equals("SBM006SH") && !Build.MODEL.equals("SBM007SH") && !Build.MODEL.equals("008Z")
				&& !Build.MODEL.equals("SBM009SH") && !Build.MODEL.equals("SBM101SH") && !Build.MODEL.equals("009Z")
				&& !Build.MODEL.equals("SBM103SH") && !Build.MODEL.equals("IS05") && !Build.MODEL.equals("IS11SH")
				&& !Build.MODEL.equals("IS12SH") && !Build.MODEL.equals("INFOBAR A01") && !Build.MODEL.equals("IS11CA")
				&& !Build.MODEL.equals("IS11PT") && !Build.MODEL.equals("ISW11M") && !Build.MODEL.equals("ISW12HT")
				&& !Build.MODEL.equals("IS13SH") && !Build.MODEL.equals("ISW11K") && !Build.MODEL.equals("IS11N")
				&& !Build.MODEL.equals("IS14SH") && !Build.MODEL.equals("IS12F") && !Build.MODEL.equals("ISW11SC")
				&& !Build.MODEL.equals("INFOBAR C01") && !Build.MODEL.equals("IS17SH") && !Build.MODEL.equals("DM009SH")
				&& !Build.MODEL.equals("DM010SH") && !Build.MODEL.equals("DM011SH") && !Build.MODEL.equals("DM012SH")
				&& !Build.MODEL.equals("TF101-WiMAX") && !Build.MODEL.equals("IS11T") ? 0x00000010 : 0x02000022;

		// After this fill, loadRedressBlockData() gives -1 (0xFFFFFFFF) for each of the 155
		// entries unless the bytes are replaced first.
		for (int i = 0; i < 155; i++) {
			RedressBlock_savedata[i * 4 + 0] = (byte) 0xFF;
			RedressBlock_savedata[i * 4 + 1] = (byte) 0xFF;
			RedressBlock_savedata[i * 4 + 2] = (byte) 0xFF;
			RedressBlock_savedata[i * 4 + 3] = (byte) 0xFF;
		}
		NanaJniBridge.JNI_App_Begin(imgBaseID, resDir, Build.MODEL);
		first_flag = true;
		// Leaving scene 4 here means initApp() runs only once for each entry into scene 4.
		setScene(0x00000008, 5);
		alertDialogCnt = 0;
		fgOtameshi = -1;
		NanaJniBridge.JNI_SetTrialFlg(false);
		fgOtameshiStart = -1;
		fgOtameshiOut = -1;
	}

	private static void loadGameData() {
		// Main sub scenes 1 and 10 call this to refresh the counters and pass 0 to
		// JNI_setDycSlotGmLimit().
		m_nGameData = NanaJniBridge.JNI_getGameData();
		NanaJniBridge.JNI_setDycSlotGmLimit(0);
	}

	//-------------------------------
	//	タッチ情報の初期化
	//-------------------------------
	public static void initTouchEvent() {
		// touchEventAction -1 and coordinates of -999 make every TouchEvent() test fail for
		// buttons at non-negative positions, so a stale touch cannot fire a second action.
		touchEventAction = -1;
		for (int i = 0; i < 4; i++) {
			touchEventX[i] = -999;
			touchEventY[i] = -999;
		}
	}

	public static void keysub()
	{
		// Counts passes while a key is held, stopping at 100, and goes back to 0 once key_hold is
		// 0 or less; run() calls it at the start of each pass.
		if(key_hold > 0 && keyCnt < 100) keyCnt++;
		if(key_hold <= 0 && keyCnt > 0) keyCnt = 0;
	}

	public static void loadScoreData(int num) {
	}

	// システム設定を読み込む
	public static void loadSystemData() {
		// Reads sys.dat into sysParam. If localDir + 'sys.dat' does not exist, all 26 values
		// become 0 and the file is written. Existence is checked through localDir while the file
		// is opened through context, so localDir must name the context's files directory. On an
		// exception sysParam keeps its previous contents.
		FileInputStream in = null;
		try{
			boolean failed = false;
			File file = new File(localDir + "sys.dat");
			if (!file.exists()) {
				failed = true;
			} else {
				in = context.openFileInput("sys.dat");
				in.read(sysParam);
				in.close();
			}
			if (failed) {
				for (int i = 0; i < 26; i++) setSystemData(i, 0);
				saveSystemData();
			}
		}
		catch(Exception e){
			if (in != null) {
				try {
					in.close();
				} catch (Exception e1) {}
			}
		}
	}

	public static void releasedBtn() {
		// A nonzero moveSpBtnfg becomes 3, and zero stays zero.
		if (moveSpBtnfg > 0) moveSpBtnfg = 3;
	}

	public static void saveScoreData(int num) {
	}

	public static void saveSharedPreference(Activity activity, String key, String value) {
		// commit() writes synchronously and blocks until the preference file is stored.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putString(key, value);
		editor.commit();
	}

	// システム設定を保存する
	public static void saveSystemData() {
		// Writes all 26 bytes of sysParam to sys.dat in private mode, replacing the file; failures
		// are swallowed after the stream is closed.
		FileOutputStream out = null;
		String fileName = "sys.dat";
		try{
			out = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			out.write(sysParam);
			out.close();
		}
		catch(Exception e){
			if (out != null) {
				try {
					out.close();
				} catch (Exception e1) {}
			}
		}
	}

	// ボタンの色フィルタ (0=解除 1=押下 2=無効 3=未使用)
	public static void setFilter(int index, int page, int type) {
		// Applies type 0–3 (clear, pushFilter, invalidFilter, unuseFilter) to iv[index]. A null
		// array, an index at or past the end, a null slot or any other type does nothing, so
		// callers may pass indexes that the current page lacks.
		try {
			if (iv == null) return;
			if (iv.length <= index) return;
			if (iv[index] == null) return;
			if (type == 0) {
				iv[index].clearColorFilter();
			} else if (type == 1) {
				iv[index].setColorFilter(pushFilter);
			} else if (type == 2) {
				iv[index].setColorFilter(invalidFilter);
			} else if (type == 3) {
				iv[index].setColorFilter(unuseFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// オプション設定を初期化する
	public static void setOptionInit() {
		// Defaults: optionParam becomes {1, 0, 1, 1, 0} and funcParam[0..4] becomes {0, 1, 1, 1,
		// 1}; funcParam[5] is left as it is.
		optionParam[0] = 1;
		funcParam[0] = 0;
		optionParam[2] = 1;
		funcParam[1] = 1;
		optionParam[3] = 1;
		optionParam[1] = 0;
		funcParam[2] = 1;
		funcParam[3] = 1;
		funcParam[4] = 1;
		optionParam[4] = 0;
	}

	public static void setPauseEndScene() {
		// Saves the current scene in App_SceneBK, enters pause sub scene 3 and clears fSuspend, so
		// pause() restores the saved scene on its next pass.
		getScene();
		App_SceneBK = App_Scene;
		setScene(0x00000090, 3);
		fSuspend = 0;
	}

	public static void setScene(int scene1) {
		// Each setScene overload clears App_Scene first, so any byte not passed becomes 0, and
		// only the low 8 bits of each argument are kept.
		App_Scene = 0;
		App_Scene |= (scene1 & 0x000000FF) << 0;
	}

	public static void setScene(int scene1, int scene2) {
		App_Scene = 0;
		// setScene(0x20, 5) gives 0x00000520.
		App_Scene |= (scene1 & 0x000000FF) << 0;
		App_Scene |= (scene2 & 0x000000FF) << 8;
	}

	public static void setScene(int scene1,int scene2, int scene3) {
		App_Scene = 0;
		App_Scene |= (scene1 & 0x000000FF) << 0;
		App_Scene |= (scene2 & 0x000000FF) << 8;
		App_Scene |= (scene3 & 0x000000FF) << 16;
	}

	public static void setScene(int scene1,int scene2, int scene3, int scene4) {
		App_Scene = 0;
		App_Scene |= (scene1 & 0x000000FF) << 0;
		App_Scene |= (scene2 & 0x000000FF) << 8;
		App_Scene |= (scene3 & 0x000000FF) << 16;
		App_Scene |= (scene4 & 0x000000FF) << 24;
	}

	// オプション設定を設定する
	public static void setSystemData(int index, int value) {
		// Only the low 8 bits of value are kept, and indexes of 26 and above are ignored.
		if (index < 26) sysParam[index] = (byte) value;
	}

	public static void showProgressDialog(final String message) {
		// The counter is set before the post, so pause() treats the dialog as active before it is
		// displayed.
		progressDialogCnt = 1;
		mHandler.post(new ProgressSpinnerRunnable(message));
	}

	public static void startFooterCloseAnimation() {
		// Slides footer views 0 and 2–5 down by 141 pixels, the height of the footer bar, over 125
		// ms and keeps them there; views 1 and 6 stay in place. iv must hold page 12.
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 141.0f);
		animation.setDuration(125L);
		animation.setFillAfter(true);
		animation.setAnimationListener(new FooterSlideOutAnimationListener());
		for (int i = 0; i < 7; i++) {
			if (i != 1 && i != 6) {
				iv[i].startAnimation(animation);
			}
		}
	}

	public static void startFooterOpenAnimation() {
		// Makes the same five views visible first, then slides them up from 141 pixels below.
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 141.0f, 0.0f);
		animation.setDuration(125L);
		animation.setFillAfter(true);
		animation.setAnimationListener(new FooterFadeInAnimationListener());
		for (int i = 0; i < 7; i++) {
			if (i != 1 && i != 6) {
				iv[i].setVisibility(View.VISIBLE);
			}
		}
		for (int i = 0; i < 7; i++) {
			if (i != 1 && i != 6) {
				iv[i].startAnimation(animation);
			}
		}
	}

	/**
	 * Sound is played by the native engine, so Java holds no media player to stop or release.
	 */
	public static void stopAndReleaseMediaPlayer() {
	}

	public static void tsleep(Thread thread, int time) {
		// Sleeps the current thread, not thread, and only when thread is non-null; an interrupt is
		// swallowed.
		if (thread != null) {
			try {
				Thread.sleep(time);
			} catch (Exception e) {
			}
		}
	}

	public static void updateFooterDispOnOff() {
		// Shows or hides footer views 0 and 2–5 from fgFooterDisp, leaving views 1 and 6 as they
		// are.
		int visibility = !fgFooterDisp ? View.INVISIBLE : View.VISIBLE;
		for (int i = 0; i < 7; i++) {
			if (i != 1 && i != 6) {
				iv[i].setVisibility(visibility);
			}
		}
	}

	public boolean PassageOfTime(long timer, long startTimer, long time) {
		// Handles a timer that wraps at 1,000,000,000: with startTimer 999999990, timer 5 and time
		// 16 the elapsed value is 15, so the result is false. Without a wrap it is plain
		// subtraction.
		if(timer < startTimer) {
			if((1000000000L - startTimer + timer) >= time) {
				return true;
			}
		} else {
			if ((timer - startTimer) >= time) {
				return true;
			}
		}
		return false;
	}

	public void changePage(int next_page) {
		// Closing the current page and building the next are both posted to the main looper in
		// that order, so the old views are cleaned before the new ones are built, while
		// viewNowPage changes at once. Passing -1 only closes.
		if (viewNowPage != -1) {
			closePage(viewNowPage);
		}

		if (next_page != -1) {
			mHandler.post(new GameLayersInitTask(this, next_page));
			viewNowPage = next_page;
		}
	}

	public void chkInterruption() {
		chkInterruption(0);
	}

	public void chkInterruption(int num) {

	}

	public int chkJksParamUseType( int jksNum ) {
		// Slot numbers -1 and 3 are type 0 and every other number is type 1; page 11 toggles use
		// states only for type 1.
		if( jksNum == -1 || jksNum == 3 ) {
			return 0;
		}
		return 1;
	}

	public void chkUseJksBtn() {
		// Refreshes each slot's disabled flag from JNI_ChkSelfJks(), including the slot with
		// number -1.
		for( int i = 0; i < buttonSlots.length; i++ ) {
			buttonSlots[ i ][ 3 ] = NanaJniBridge.JNI_ChkSelfJks( buttonSlots[ i ][ 0 ] );
		}
	}

	public void ctrlSetTimer() {
		// Each flag is set to 1 and cleared only if its interval has passed, in which case its
		// start time is reset to now. The interval is the low 24 bits of the code, so 0x01000019
		// gives 25. This runs at the end of each run() pass, so the render check in the next pass
		// sees its result.
		for(int ii=0; ii<6; ii++) {
			Interval_flag[ii] = 1;
			int time = (Interval[ii]>>0)&0xFFFFFF;
			if (PassageOfTime(currentSystemTimer(), Interval_time[ii], time)) {
				Interval_flag[ii] = 0;
				Interval_time[ii] = currentSystemTimer();
			}
		}
	}

	public int distime() {
		if(getMainScene() == 0x00000010) {
			return distimer1;
		} else {
			return distimer2;
		}
	}

	public void drawSaveData(boolean updataFlag) {
		// Builds or refreshes the date and time lines of three save entries from
		// Interruption_Listdata. With updataFlag false it creates new TextViews in mRl; with true
		// it posts update tasks for the existing views.
		String[][] scoreText = new String[3][4];
		String[] textDays = new String[4];
		String[] textTimes = new String[3];

		for (int i = 0; i < 3; i++) {
			String[] values = Interruption_Listdata[i].split("/");

			// 年・月・日・時間の取得
			for (int ii = 0; ii < 4; ii++) {
				scoreText[i][ii] = values[ii];
			}
			textDays[i] = scoreText[i][0] + "年" + scoreText[i][1] + "月" + scoreText[i][2] + "日";
			textTimes[i] = scoreText[i][3];
		}

		// Y positions per entry, date line then time line, with 98 pixels between entries.
		int [][]buttonList = {{90,120},{188,218},{286,316}};	//テキストの位置

		for (int i = 0; i < 3; i++) {
			for (int index = 0; index < 2; index++) {
				TextView textView = saveDataList[i][index];
				String textDay = textDays[i];
				String textTime = textTimes[i];

				if (updataFlag) {
					mHandler.post(new ResultTextUpdateTask (this, index, textView, buttonList, i, textDay, textTime));
				} else {
					saveDataList[i][index] = new TextView(activity);
					if (index == 0) {
						setTextViewParam(saveDataList[i][index], 140, buttonList[i][index], 240, 32, 28, 51, textDay, true);
						saveDataList[i][index].setTextColor(0xFF000000);
					} else if (index == 1) {
						setTextViewParam(saveDataList[i][index], 140, buttonList[i][index], 240, 32, 28, 51, textTime, true);
						saveDataList[i][index].setTextColor(0xFF000000);
					}
					if (mRl != null) mRl.addView(saveDataList[i][index]);
				}
			}
		}
	}

	public String getExternalFilesDirPath() {
		return externalDir;
	}

	public String getLocalDirPath() {
		return localDir;
	}

	public boolean isAutoPlay() {
		// Auto modes 1 and 3 always count as auto play; otherwise the result is false only while
		// JNI_App_chkSlotWait() is true.
		int nAutoType = NanaJniBridge.JNI_CheckAutoMode();
		if (nAutoType == 1 || nAutoType == 3) return true;
		if (NanaJniBridge.JNI_App_chkSlotWait() == true) return false;
		return true;
	}

	public boolean isReelSpin() {

		// Reel states 4 to 19 inclusive count as spinning, and the state is also kept in
		// m_nReel_spin.
		m_nReel_spin = NanaJniBridge.JNI_App_getReelSpin();
		if( m_nReel_spin < 4 || m_nReel_spin > 19 ) {
			return false;
		}
		return true;
	}

	public void loadRedressBlockData() {
		try{
			// Rebuilds each int from four little-endian bytes, so 78 56 34 12 gives 0x12345678; &
			// 0xFF stops a negative byte from sign-extending into the higher bits.
			for (int i = 0; i < 155; i++) {
				RedressBlock_data[i] = 0;
				RedressBlock_data[i] |= (int) ((RedressBlock_savedata[i * 4 + 0] &0xFF)  << 0);
				RedressBlock_data[i] |= (int) ((RedressBlock_savedata[i * 4 + 1] &0xFF)  << 8);
				RedressBlock_data[i] |= (int) ((RedressBlock_savedata[i * 4 + 2] &0xFF) << 16);
				RedressBlock_data[i] |= (int) ((RedressBlock_savedata[i * 4 + 3] &0xFF) << 24);
			}
		}
		catch(Exception e){
		}
		System.gc();
	}

	public void loadResDat(int num) {

	}

	public void motionEventGameMainFooterFunc(View view, MotionEvent event, int nowViewPage, int footerButtonIndex, int invalidFooterButtonResID, int useFooterButtonResID, int footerButtonResID) {
		// Handles a footer button on page 12: it sets pressed or normal images during the gesture,
		// and a release inside an 80-pixel vertical margin calls
		// setTouchEventGameMainFooterFunc(). The hit test reads the view size before any guard.
		// Nothing happens unless the main scene is 16 (0x10), no dialog is pending, the app is not
		// suspended and the sub scene is neither 9 nor 10.
		boolean fgButtonPress = isTouchInside(view, (int) event.getX(), (int) event.getY(), 80);
		if (iv == null) return;
		if (fSuspend==1) return;
		if (getSubScene() == 9 || getSubScene() == 10 ) return;

		if (alertDialogCnt != 0) return;

		int nowGameMainScene = getMainScene();
		if (nowGameMainScene != 16) return;


		// Button 2 in auto mode 1, button 3 in auto mode 3 and button 4 with a selection show
		// their own pressed images instead of useFooterButtonResID.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (useFooterButtonResID != -1) {
				if (footerButtonIndex == 2 && NanaJniBridge.JNI_CheckAutoMode() == 1) {
					iv[footerButtonIndex].setImageResource(R.drawable.img_0206);
					return;
				}
				if (footerButtonIndex == 3 && NanaJniBridge.JNI_CheckAutoMode() == 3) {
					iv[footerButtonIndex].setImageResource(R.drawable.img_0210);
					return;
				}
				if (footerButtonIndex == 4 && setJksNum != -1) {
					iv[footerButtonIndex].setImageResource(R.drawable.img_0215);
					return;
				}
				iv[footerButtonIndex].setImageResource(useFooterButtonResID);
				return;
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (fgButtonPress) {
				if (useFooterButtonResID != -1) {
					if (footerButtonIndex == 2 && NanaJniBridge.JNI_CheckAutoMode() == 1) {
						iv[footerButtonIndex].setImageResource(R.drawable.img_0206);
						return;
					}
					if (footerButtonIndex == 3 && NanaJniBridge.JNI_CheckAutoMode() == 3) {
						iv[footerButtonIndex].setImageResource(R.drawable.img_0210);
						return;
					}
					if (footerButtonIndex == 4 && setJksNum != -1) {
						iv[footerButtonIndex].setImageResource(R.drawable.img_0214);
						return;
					}
					iv[footerButtonIndex].setImageResource(useFooterButtonResID);
					return;
				}
			}
			else {
				// Dragging outside restores the normal images, again with active-mode variants for
				// buttons 2–4.
				if (invalidFooterButtonResID != -1) {
					if (footerButtonIndex == 2 && NanaJniBridge.JNI_CheckAutoMode() == 1) {
						iv[footerButtonIndex].setImageResource(R.drawable.img_0205);
						return;
					}
					if (footerButtonIndex == 3 && NanaJniBridge.JNI_CheckAutoMode() == 3) {
						iv[footerButtonIndex].setImageResource(R.drawable.img_0209);
						return;
					}
					if (footerButtonIndex == 4 && setJksNum != -1) {
						iv[footerButtonIndex].setImageResource(R.drawable.img_0213);
						return;
					}
					iv[footerButtonIndex].setImageResource(invalidFooterButtonResID);
					return;
				}
			}

		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A release outside resets the images of buttons 1, 2, 3 and 5 only and performs no
			// action.
			if (!fgButtonPress) {
				if (footerButtonIndex == 2) {
					if (NanaJniBridge.JNI_CheckAutoMode() == 1) {
						iv[footerButtonIndex].setImageResource(R.drawable.img_0205);
					}
					else {
						iv[footerButtonIndex].setImageResource(invalidFooterButtonResID);
					}
				} else if (footerButtonIndex == 3) {
					if (NanaJniBridge.JNI_CheckAutoMode() == 3) {
						iv[footerButtonIndex].setImageResource(R.drawable.img_0209);
					}
					else {
						iv[footerButtonIndex].setImageResource(invalidFooterButtonResID);
					}
				}
				else if (footerButtonIndex == 1) {
					iv[footerButtonIndex].setImageResource(invalidFooterButtonResID);
				}

				if (footerButtonIndex == 5) iv[footerButtonIndex].setImageResource(invalidFooterButtonResID);
				return;
			}

			// A release inside while turning mode 1 on shows button 2's mode-1 image and puts
			// button 3 back to normal; turning mode 3 on does the reverse, because the call below
			// switches exactly one mode on.
			if (invalidFooterButtonResID != -1) {
				if (footerButtonIndex == 2 && NanaJniBridge.JNI_CheckAutoMode() != 1) {
					iv[footerButtonIndex].setImageResource(R.drawable.img_0205);
					iv[3].setImageResource(R.drawable.img_0211);
				}
				else if (footerButtonIndex == 3 && NanaJniBridge.JNI_CheckAutoMode() != 3) {
					iv[2].setImageResource(R.drawable.img_0207);
					iv[footerButtonIndex].setImageResource(R.drawable.img_0209);
				}
				else if (footerButtonIndex == 4 && setJksNum != -1) {
					iv[footerButtonIndex].setImageResource(R.drawable.img_0213);
				}
				else {
					iv[footerButtonIndex].setImageResource(invalidFooterButtonResID);
				}
			}
			setTouchEventGameMainFooterFunc(nowViewPage, footerButtonIndex, -1, -1);
		}
		else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (invalidFooterButtonResID != -1) iv[footerButtonIndex].setImageResource(invalidFooterButtonResID);
		}
	}

	public void motionEventMenuFunc(View view, MotionEvent event, int index, int imgViewIndex1) {
		motionEventMenuFunc(view, event, index, imgViewIndex1, -1, -1);
	}

	public void motionEventMenuFunc(View view, MotionEvent event, int index, int imgViewIndex1, int imgViewIndex2) {
		motionEventMenuFunc(view, event, index, imgViewIndex1, imgViewIndex2, -1);
	}

	public void motionEventMenuFunc(View view, MotionEvent event, int index, int imgViewIndex1, int imgViewIndex2, int imgViewIndex3) {
		// Handles a menu button gesture for page index: the press filter follows the finger within
		// a 60-pixel vertical margin, and a release inside calls setTouchEventMenuFunc() with the
		// same view indexes. Up to three views change together, and -1 marks an unused slot.
		boolean fgButtonPress = isTouchInside(view, (int) event.getX(), (int) event.getY(), 60);
		if (iv == null) return;
		// While suspended the filters are cleared so that no button stays darkened, and the event
		// is ignored.
		if (fSuspend == 1) {
			if (imgViewIndex1 != -1) setFilter(imgViewIndex1, index, 0);
			if (imgViewIndex2 != -1) setFilter(imgViewIndex2, index, 0);
			if (imgViewIndex3 != -1) setFilter(imgViewIndex3, index, 0);
			return;
		}
		if (alertDialogCnt != 0) return;
		if (getMainScene() != 0x00000020) return;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (imgViewIndex1 != -1) setFilter(imgViewIndex1, index, 1);
			if (imgViewIndex2 != -1) setFilter(imgViewIndex2, index, 1);
			if (imgViewIndex3 != -1) setFilter(imgViewIndex3, index, 1);
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int filter = fgButtonPress ? 1 : 0;
			if (imgViewIndex1 != -1) setFilter(imgViewIndex1, index, filter);
			if (imgViewIndex2 != -1) setFilter(imgViewIndex2, index, filter);
			if (imgViewIndex3 != -1) setFilter(imgViewIndex3, index, filter);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (imgViewIndex1 != -1) setFilter(imgViewIndex1, index, 0);
			if (imgViewIndex2 != -1) setFilter(imgViewIndex2, index, 0);
			if (imgViewIndex3 != -1) setFilter(imgViewIndex3, index, 0);
			// Filters are cleared before the inside test, so a release outside still restores the
			// look.
			if (!fgButtonPress) return;
			setTouchEventMenuFunc(index, imgViewIndex1, imgViewIndex2, imgViewIndex3);
		}
		else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// 選択中の自主規制ボタンは無効表示に戻す
			if (index == 11 && setJksNum != -1) {
				// On page 11 the selected slot button keeps its invalid filter after a cancel
				// instead of being cleared.
				for (int ii = 1; ii < buttonSlots.length; ii++) {
					if (setJksNum == buttonSlots[ii][0] && imgViewIndex1 == buttonSlots[ii][2]) {
						setFilter(imgViewIndex1, 11, 2);
						return;
					}
				}
			}
			if (imgViewIndex1 != -1) setFilter(imgViewIndex1, index, 0);
			if (imgViewIndex2 != -1) setFilter(imgViewIndex2, index, 0);
			if (imgViewIndex3 != -1) setFilter(imgViewIndex3, index, 0);
		}
	}

	public void mvMenu(int type) {
		int[] scene = getScene();
		// Only type 1 acts, and only from main sub scene 4, which goes to menu sub scene 1 where
		// page 1 is built, or from sub scene 8, which opens play-info page 7 in menu sub scene 9.
		if (type == 1 && scene[0] == 0x00000010 && (scene[1] == 4 || scene[1] == 8)) {
			if (scene[1] == 4) {
				setScene(0x00000020, 1);
				menuPageMove = 0;
			} else if (scene[1] == 8) {
				changePage(7);
				setScene(0x00000020, 9);
			}
		}
	}

	public long nowtime() {
		if(getMainScene() == 0x00000010) {
			return nowtimer1;
		} else {
			return nowtimer2;
		}
	}

	public void pause() {

		int [] scene;
		// Pause state machine, called on each run() pass while the main scene is 0x90. Sub scene 3
		// restores and settles the saved scene, 4 waits for the native load-image count to reach
		// 0, 5 restores and resumes, and 6 serves dialogs and button waits.
		scene = getScene();
		// Runs on every paused pass, so run() finds drawTimer's flag at 0 and requests a render
		// each time, and all timers restart from now.
		resetIntervals();

		// Sub scene 1 dismisses any progress dialog, closes the footer page and moves to sub scene
		// 2. This method has no branch for sub scene 2, so the scene stays there until App_Scene
		// is set from outside it.
		if( scene[1] == 1 ) {
			setScene(0x00000090, 2);
			if (progressDialogCnt != 0) {
				delProgressDialog();
			}

			if( viewNowPage == 12 ) {
				closePage(viewNowPage);
				ffooterAutoButtonReset = true;
			}

		}
		else if( (scene[1] == 3 && activity.hasWindowFocus())
				|| (scene[1] == 3 && !activity.hasWindowFocus() && (alertDialogCnt != 0 || progressDialogCnt != 0))) {
			// Entered with window focus, or without focus only while a dialog is up. The saved
			// scene is restored into App_Scene, and getScene() re-reads it into the same array.
			App_Scene = App_SceneBK;
			scene = getScene();

			if( scene[0] == 0x00000090 && scene[1] == 6 ){
				fCoSubPause=eCosubFlg_Pause;
				if (progressDialogCnt != 0) {
					delProgressDialog();
				}
				fgButtonPressed = 0;

				setScene(0x00000090, 6);
				return;
			} else if( scene[0] == 0x00000008 && (scene[1] == 7 || scene[1] == 8 )) {
				fCoSubPause=eCosubFlg_Pause;
				if (progressDialogCnt != 0)	{
					delProgressDialog();
					tsleep(thread, 100);
				}

				// A pause during title loading (sub scene 7 or 8) reports a load error through
				// dialog 32 and parks in sub scene 6.
				alertDialogCnt = 32;
				fgButtonPressed = 0;

				setScene(0x00000090, 6);
				return;
			} else if (scene[0] == 0x00000010) {
				NanaJniBridge.JNI_App_setLoadImage(0);
				fgfooterMenuButton = false;
			}

			// In menu scene with game_mode not 0, except sub scene 15, the load-image count is
			// reset as well; the restored scene is then saved again for sub scene 5 to use.
			if (scene[0] == 0x00000020 && game_mode != 0 && scene[1] != 0xf) {
				NanaJniBridge.JNI_App_setLoadImage(0);
			}

			fgButtonPressed = 0;

			App_SceneBK = App_Scene;
			setScene(0x00000090, 4);

		}
		else if( scene[1] == 4 ) {

			if( fSuspend == 1 ) return;			// サスペンドしてるならなにもしない
			if (!activity.hasWindowFocus() && (alertDialogCnt == 0) && (progressDialogCnt == 0)) return;

			// Waits in sub scene 4 until the native load-image count is 0; without focus and with
			// no dialog, nothing happens.
			if (NanaJniBridge.JNI_App_getLoadImage() == 0) {
				setScene(0x00000090, 5);
			}
			System.gc();

		}
		else if( scene[1] == 5 ) {

			if( fSuspend == 1 ) return;			// サスペンドしてるならなにもしない
			if (!activity.hasWindowFocus() && (alertDialogCnt == 0) && (progressDialogCnt == 0)) return;

			// Main scene 0x10 resumes only with no dialog and mEndFlag false, and timeStart is set
			// 20 timer units ahead, which holds off the next frame step.
			App_Scene = App_SceneBK;
			scene = getScene();

			if( scene[0] == 0x00000010 && alertDialogCnt == 0 && !mEndFlag ) {
				fCoSubPause = eCosubFlg_Resume;
				timeStart = currentSystemTimer()+20;
			}

			// A saved opening scene (0xFF) goes to app-init scene 4 instead, so initApp() runs.
			if (scene[0] == 0x000000FF) setScene(4);

			initTouchEvent();
			fgButtonPressed = 0;

			fKeyInfoDel = 0;
		} else if (scene[1] == 6) {
			// Sub scene 6 checks the button wait only when no dialog blocks.
			if (!chkAlertDialog()) {
				chkButtonPress();
			}
		}

	}

	public void removingButtonColorChange(boolean flag) {
		mHandler.post(new FooterButtonImageTask(this, flag));
	}

	@Override
	public void run() {

		// Each pass counts held keys, measures the timer delta for the active scene family, runs
		// the current scene's step, sends the scene and options to the native side, requests a
		// render when drawTimer's interval has elapsed, updates the interval flags, and sleeps 1
		// ms outside the lock. Exceptions are printed and the loop goes on.
		while (thread != null) {
			try{
				synchronized (lock) {

					keysub(); //キーのホールド数カウンタ

					if(getMainScene() == 0x00000010) {	// 本編中はtimer1
						oldtimer1 = systimer1;
						systimer1 = nowtimer1;
						// A timer that went backwards gives a fixed delta of 10 instead of a
						// negative one.
						if (oldtimer1 > systimer1) {
							distimer1 = 10;
						} else {
							distimer1 = (int)(systimer1 - oldtimer1);
						}
					} else {
						oldtimer2 = systimer2;
						systimer2 = nowtimer2;
						if (oldtimer2 > systimer2) {
							distimer2 = 10;
						} else {
							distimer2 = (int)(systimer2 - oldtimer2);
						}
					}

					int mainScene = getMainScene();
					// Labelled so the main-game step can leave early with break sceneProc while
					// the native update and render at the end of the pass still run.
					sceneProc: {
						//-----------------------------------------
						//	オープニング
						//-----------------------------------------
						if (mainScene == 0x000000FF) {
							int[] n = getScene();
							// Opening sub scene 5 moves to sub scene 0x99, which has no branch
							// here, so the scene stays there until it is set again.
							if (n[1] == 5) {
								final ArrayList<Integer> mArrayList = new ArrayList<Integer>();
								mArrayList.add(R.drawable.img_101_logo_01);
								mArrayList.add(R.drawable.img_101_logo_02);
								setScene(0x000000FF, 0x99);
							}
						}
						//-----------------------------------------
						//	アプリ初期化
						//-----------------------------------------
						else if (mainScene == 4) {
							// initApp() ends by setting title sub scene 5, so this branch runs
							// once.
							initApp();
						}
						//-----------------------------------------
						//	タイトル・ロード
						//-----------------------------------------
						else if (mainScene == 0x00000008) {
							// Title steps run only when no dialog blocks and no button wait is
							// active, while JNI_App_SetSettei() below runs on every title pass.
							if (!chkAlertDialog() && !chkButtonPress()) {

								if (fCoSubPause != eCosubFlg_Resume) {
									fCoSubPause = eCosubFlg_Resume;
								}

								int[] scene = getScene();

								// Sub scenes in this list are skipped while suspended; all the
								// others keep running under suspension.
								boolean suspendTarget = scene[1] == 6 || scene[1] == 8 || scene[1] == 14 || scene[1] == 15 || scene[1] == 16 || scene[1] == 17 || scene[1] == 18 || scene[1] == 19 || scene[1] == 20 || scene[1] == 21 || scene[1] == 22 || scene[1] == 24 || scene[1] == 25 || scene[1] == 26 || scene[1] == 11 || scene[1] == 12 || scene[1] == 13 || scene[1] == 27;

								// サスペンドしてるなら処理しない
								if (!suspendTarget || fSuspend != 1) {
									if( scene[1] == 10 ) {
										// Sub scene 10 waits until both fgLogoFinish and
										// glCreatedOn are true, then goes to sub scene 38.
										if(fgLogoFinish && glCreatedOn) setScene(0x00000008, 38);
									} else if (scene[1] == 38 || scene[1] == 34 ||  scene[1] == 41 || scene[1] == 42 || scene[1] == 35 || scene[1] == 36 || scene[1] == 39 ||  scene[1] == 1 || scene[1] == 40|| scene[1] == 2 || scene[1] == 28  || scene[1] == 29 || scene[1] == 30 || scene[1] == 31 || scene[1] == 3 || scene[1] == 37) {
										// 待機
									} else if (scene[1] == 4) {
										alertDialogCnt = 0;
										if (touchEventAction == 1 && fgButtonPressed == 0) {
											initTouchEvent();
											fgButtonPressed = 0;
										}
									} else if (scene[1] == 5) {

										if (fKeyInfoDel == 1) {		// キーの消去
											initTouchEvent();
											fgButtonPressed = 0;

											fKeyInfoDel = 0;
										}

										// With interruption data present, dialog 65 is requested
										// once; the checks on 65 and 66 keep the request from
										// repeating while it is pending.
										if (Interruption_saveChk==1 && alertDialogCnt!=65 && alertDialogCnt!=66){
											// 中断データから再開
											alertDialogCnt = 65;
											if (touchEventAction == 1 && fgButtonPressed != 0) {
												initTouchEvent();
												fgButtonPressed = 0;
											}

										} else {
											// 6 means a random settei: Math.abs(nextInt() % 12) is
											// always 0–11, and rank maps it to 0 (1 in 12), 1 (2
											// in 12), 2 (3 in 12), 3 (3 in 12), 4 (2 in 12) or 5
											// (1 in 12); for example index 4 gives 2.
											setteiNum = (gameSetteiNum != 6) ? gameSetteiNum : rank[Math.abs(random.nextInt()%12)];
											if (touchEventAction == 1 && fgButtonPressed != 0) {
												initTouchEvent();
												fgButtonPressed = 0;
											}

											if (fgOtameshi == 1) {
												alertDialogCnt = 120;
											} else {
												setScene(0x00000008, 6);
											}
										}
									} else if (scene[1] == 17 || scene[1] == 18 || scene[1] == 19 || scene[1] == 24 || scene[1] == 25 || scene[1] == 26 || scene[1] == 20 || scene[1] == 21 || scene[1] == 22) {
										// 何もしない
									} else if( scene[1] == 6 ) {
										// Starts a game: closeMenu() saves the settings, buttons
										// are cleared, game_mode becomes 1, and the scene moves to
										// loading sub scene 7 with a progress dialog posted.
										closeMenu();

										progressDialogEvent = 1;
										clearButtonInfo();

										first_flag = false;
										game_mode = 1;

										if (!loadEndFlag) {
											loadEndFlag = true;
										}
										loadCnt = 0;
										setScene(0x00000008, 7);	//本編始まり

										progressDialogCnt = 1;
										mHandler.post(new ProgressDialogTask("データ展開中", "読み込み中"));
										System.gc();
									} else if( scene[1] == 7 ) {		// 展開
										NanaJniBridge.JNI_RndShuffle();

										// Loading advances only once the GL surface exists.
										// loadCnt goes 0 to 1 to 2; from 2 to 9 it steps each time
										// the native load-image count changes and jumps to 10 when
										// that count reaches 0; at 10 it waits for
										// JNI_GetCreateSlotFlg(); at 11 it sets progress to 12 and
										// moves to sub scene 8.
										if (glCreatedOn) {
											if (loadCnt <= 0) {	// 最初のロード
												NanaJniBridge.JNI_SetSlotStartFlg(Interruption_saveChk==1);	//中断データ読み込みフラグ
												loadResDat(loadCnt);

												loadCnt++;
												if (loadCnt == 0) progressDialog.setProgress(loadCnt);
											}
											else if (loadCnt == 1) {
												NanaJniBridge.JNI_App_setLoadImage(0);
												loadCnt++;
												loadImgCnt = -1;
												progressDialog.setProgress(loadCnt);
											}
											else if (loadCnt < 10) {
												if (NanaJniBridge.JNI_App_getLoadImage() == 0) {
													loadCnt = 10;
													progressDialog.setProgress(loadCnt);
													System.gc();
												} else {
													if (loadImgCnt == NanaJniBridge.JNI_App_getLoadImage()) {
														System.gc();
													} else {
														loadImgCnt = NanaJniBridge.JNI_App_getLoadImage();
														loadCnt++;
														progressDialog.setProgress(loadCnt);
														System.gc();
													}
												}
											}
											else if (loadCnt >= 11) {
												progressDialog.setProgress(12);	//100%に
												setScene(0x00000008, 8);
											}
											else {
												if (NanaJniBridge.JNI_GetCreateSlotFlg()) {
													loadCnt = 11;
													progressDialog.setProgress(loadCnt);
												}
											}
										}
									} else if( scene[1] == 8 ) {		// 本編開始
										closePage(10);

										// Starts the main game at sub scene 1: the chosen
										// setteiNum becomes gameSetteiNum, title page 10 is
										// closed, the progress dialog dismissed, the fgOtameshi
										// counters reset and the frame timer started.
										gameSetteiNum = setteiNum;
										delProgressDialog();

										clearButtonInfo();

										setScene(0x00000010, 1);
										fgOtameshiStart = fgOtameshi;
										fgOtameshiOut = 0;
										fgOtameshi50G = 0;

										mEndFlag = false;

										timeStart = currentSystemTimer();
									} else if( scene[1] == 9 ) {
										setScene(0x00000020, 1);
									}
								}
							}
							NanaJniBridge.JNI_App_SetSettei(gameSetteiNum);
						}
						//-----------------------------------------
						//	本編
						//-----------------------------------------
						else if (mainScene == 0x00000010) {
							// Main-game steps run only when isplayable is true, no dialog or
							// button wait blocks, the app is not suspended, and either mEndFlag is
							// false or fgOtameshi is 0.
							if( isplayable && !chkAlertDialog() && !chkButtonPress() && fSuspend != 1
									&& (!mEndFlag || fgOtameshi == 0) ) {

								int subScene = getSubScene();

								if (subScene == 1) {        	// 準備
									// Sub scene 1 initializes the native game, backs up the first
									// nine counters, resets the timers and the setJksNum
									// selection, and moves to sub scene 2.
									mEndFlag = false;
									clearButtonInfo();
									NanaJniBridge.JNI_App_MainGameInit();

									fCoSubPause = eCosubFlg_Resume;

									Interruption_saveChk = 0;
									m_nGameData = NanaJniBridge.JNI_getGameData();
									System.arraycopy(m_nGameData, 0, backupGameData, 0, 9);
									updateScoreFlag = true;
									setScene(0x00000010, 2);
									loadGameData();
									resetIntervals();
									setJksNum = -1;
									setJksUseNum = 0;
									setJksChkFlg = 0;
									setJksChkICON = false;
									gameCntLimit = 0;

								} else if (subScene == 2) {
									int nTimer;

									// 前フレームの遅れを次フレームの待ち時間で補正する
									if ((currentSystemTimer() - timeStart) < timeNext && timeNext != 0) {
										nTimer = 0;
									} else {
										// Frames are paced on a 20-unit step, and a pass earlier
										// than timeNext is skipped. Otherwise lateness feeds the
										// next wait: elapsed 30 with timeNext 20 gives lateTime 10
										// and timeNext 10, while elapsed 65 gives lateTime 45,
										// reduced by 40 to timeNext 5. The first pass after
										// timeNext 0 uses 20, and timeDis is the elapsed time
										// passed to JNI_App_MainGame().
										int lateTime = (timeNext == 0) ? 0 : (int) (currentSystemTimer() - timeStart - timeNext);
										timeDis = (int) (currentSystemTimer() - timeStart);
										timeStart = currentSystemTimer();

										if (lateTime > 20) {
											lateTime -= 40;
											timeNext = (lateTime > 100) ? 100 : lateTime;
										} else {
											lateTime = (lateTime < 0) ? 0 : lateTime;
											timeNext = 20 - lateTime;
										}
										nTimer = 1;
									}

									if( nTimer != 0 ) {
										// フレームレート計測
										if (GameRenderer.lastTickMillis - GameRenderer.startTimeMillis >= 100L) {
											// Frames per second from GameRenderer's counter: 6
											// ticks over 100 ms give 60.0. The window restarts
											// once at least 100 ms have passed.
											framerate = (float) (GameRenderer.unusedCounter * 1000)
													/ (GameRenderer.lastTickMillis - GameRenderer.startTimeMillis);
											GameRenderer.startTimeMillis = GameRenderer.lastTickMillis;
											GameRenderer.unusedCounter = 0;
										}
										// Builds footer page 12 on the first frame after any other
										// page was shown.
										if (viewNowPage != 12) {
											changePage(12);
										}

										// 本編進行
										NanaJniBridge.JNI_App_MainGame( timeDis );

										m_nReel_spin = NanaJniBridge.JNI_App_getReelSpin();
										m_nGameData = NanaJniBridge.JNI_getGameData();
										fAutoModeChange = NanaJniBridge.JNI_CheckChangeAutoMode();
										if( fAutoModeChange != 0 ) {
											ffooterAutoButtonReset = true;
										}

										// When fgOtameshi is 1 and the native side reports the end
										// trigger, the step leaves before key, score and setJksNum
										// handling.
										if (fgOtameshi == 1 && NanaJniBridge.JNI_GetTrgDemoPlayEnd()) {
											break sceneProc;
										}

										// With no key held, all native keys are released.
										// Otherwise touches are mapped in manual mode by reel
										// state (0 gives type 1, 2 gives type 2, 8–14 give type 3,
										// the rest type 4), and any auto mode uses type 4.
										if (key_hold==0){
											NanaJniBridge.JNI_App_Key_ReleaseAll();
										} else if (NanaJniBridge.JNI_CheckAutoMode() == 0) {
											if( m_nReel_spin == 0 ) {
												handleAutoPlayTouch(1);
											}
											else if( m_nReel_spin == 2 ) {
												handleAutoPlayTouch(2);
											}
											else if( m_nReel_spin >= 8 && m_nReel_spin <= 14 ) {
												handleAutoPlayTouch(3);
											}
											else {
												handleAutoPlayTouch(4);
											}
										} else {
											handleAutoPlayTouch(4);
										}

										// updateScoreFlag is set at reel state 2 and used up at
										// state 0, so saveScoreData(0) runs once per return to
										// state 0 after state 2, and once after sub scene 1 sets
										// the flag.
										if( m_nReel_spin == 0 ) {
											int check = 0;
											if( updateScoreFlag == true ) {
												updateScoreFlag = false;
												check = 1;
											}

											if( check != 0 ) {
												saveScoreData(0);
											}
										}
										if( m_nReel_spin == 2 ) {
											updateScoreFlag = true;
										}
									}

									// A native reset clears the selection, and setJksChkICON then
									// clears fgfooterMenuButton in this same pass.
									if( NanaJniBridge.JNI_CheckJksResetFlg() ) {
										setJksNum = -1;
										setJksUseNum = 0;
										setJksChkICON = true;
									}

									reelSpinFlag = isReelSpin();
									autoPlayFlag = isAutoPlay();

									if( setJksChkICON ) {
										fgfooterMenuButton = false;
										setJksChkICON = false;
									}

									// Passes true when the reels are idle and auto play is off, or
									// in reel state 6; either way an image task is posted on every
									// pass.
									if( ( !reelSpinFlag && !autoPlayFlag ) || m_nReel_spin == 6 ) {
										removingButtonColorChange(true);
									} else {
										removingButtonColorChange(false);
									}

								} else if (subScene == 5) {
									// Sub scene 5 waits until the native load-image count is 0,
									// then resumes at sub scene 2 with timeNext 0 so the pacing
									// starts fresh.
									clearButtonInfo();
									initTouchEvent();
									fgButtonPressed = 0;
									if (NanaJniBridge.JNI_App_getLoadImage() == 0) {
										setScene(0x00000010, 2);
										fCoSubPause = eCosubFlg_Resume;
										timeStart = currentSystemTimer();
										timeNext = 0;
									}
									System.gc();

								} else if (subScene == 10) {
									loadGameData();
									clearButtonInfo();
									initTouchEvent();
									fgButtonPressed = 0;

									setScene(0x00000010, 2);
									fCoSubPause = eCosubFlg_Resume;
									// An auto mode 1 or 3 held in waitAutoPlayState is turned back
									// on after the reload, and the wait state is then reset to -1.
									if (waitAutoPlayState == 1) {
										NanaJniBridge.JNI_SetAutoMode();
									} else if (waitAutoPlayState == 3) {
										NanaJniBridge.JNI_SetAutoModeHigh();
									}
									waitAutoPlayState = -1;

									System.gc();
								}
							}
						}
						//-----------------------------------------
						//	メニュー画面
						//-----------------------------------------
						else if (mainScene == 0x00000020) {
							if (getScene()[1] == 1) {
								// Menu sub scene 1 reloads the settings, builds page 1 and moves
								// to sub scene 5, where touches take over.
								loadSystemData();
								changePage(1);
								setScene(0x00000020, 5);
							}
						}
						//-----------------------------------------
						//	中断・復帰
						//-----------------------------------------
						else if (mainScene == 0x00000090) {
							pause();
						}
					}

					// Runs on every pass in every scene, even after break sceneProc or a blocking
					// dialog.
					NanaJniBridge.JNI_App_MainNeedData(App_Scene, fgButtonPressed);
					NanaJniBridge.JNI_App_setOptParam(optionParam, funcParam);

					// A render is requested only in passes where drawTimer's flag is 0, meaning
					// its interval elapsed in the previous ctrlSetTimer() call.
					if (!isIntervalSet(drawTimer)) {
						try {
							glSurfaceView.requestRender();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					ctrlSetTimer();
				}
				// Sleeping outside the synchronized block lets other threads take lock between
				// passes.
				Thread.sleep(1);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 中断データの保存
	public void saveInterruptionData() {
		saveInterruptionData(0);
	}

	// 中断データの保存
	public void saveInterruptionData(int num) {
		// Skipped when fgOtameshi is 1. Packs each int little-endian (0x12345678 becomes 78 56 34
		// 12) into the 10192-byte buffer and writes it to the private file named by
		// getSaveFileName(num), replacing earlier content; errors are printed and the stream
		// closed.
		if (fgOtameshi == 1) return;
		FileOutputStream out = null;
		String fileName = getSaveFileName(num);
		try{
			for (int i = 0; i < 2548; i++) {
				Interruption_savedata[i * 4 + 0] = (byte) ((Interruption_data[i] >> 0) & 0xFF);
				Interruption_savedata[i * 4 + 1] = (byte) ((Interruption_data[i] >> 8) & 0xFF);
				Interruption_savedata[i * 4 + 2] = (byte) ((Interruption_data[i] >> 16) & 0xFF);
				Interruption_savedata[i * 4 + 3] = (byte) ((Interruption_data[i] >> 24) & 0xFF);
			}
			out = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			out.write(Interruption_savedata);
			out.close();
		}
		catch(Exception e){
			 // "内部ストレージにファイルが書き込めませんでした。"
			e.printStackTrace();
			if (out != null) {
				try {
					out.close();
				} catch (Exception e1) {}
			}
		}
		System.gc();
	}

	public void saveRedressBlockData() {
		FileOutputStream out = null;
		String fileName = "red.dat";
		try{
			// Uses the same little-endian packing as the interruption data, 155 ints into the 620
			// bytes of red.dat; errors are ignored after the stream is closed.
			for (int i = 0; i < 155; i++) {
				RedressBlock_savedata[i * 4 + 0] = (byte) ((RedressBlock_data[i] >> 0) & 0xFF);
				RedressBlock_savedata[i * 4 + 1] = (byte) ((RedressBlock_data[i] >> 8) & 0xFF);
				RedressBlock_savedata[i * 4 + 2] = (byte) ((RedressBlock_data[i] >> 16) & 0xFF);
				RedressBlock_savedata[i * 4 + 3] = (byte) ((RedressBlock_data[i] >> 24) & 0xFF);
			}
			out = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			out.write(RedressBlock_savedata);
			out.close();
		}
		catch(Exception e){
			 // "内部ストレージにファイルが書き込めませんでした。"
			if (out != null) {
				try {
					out.close();
				} catch (Exception e1) {}
			}
		}
	}

	public void setInterval(int code) {
		// Restarts the timer named in bits 24–30 of code from now without touching its flag.
		Interval_time[(code >> 24) & 0x7F] = currentSystemTimer();
	}

	public void setJksParam(int jksNum) {

		// Applies a new selection only when the native check returns 0: -1 resets the use state to
		// 0, a type-0 slot forces state 1, and a type-1 slot keeps state 1 or 2 but lifts 0 to 1.
		// A result of 1 requests dialog 203, and other results change nothing.
		int result = NanaJniBridge.JNI_ChkSelfJks( jksNum );
		switch( result ) {
		case 0:
			setJksNum = jksNum;
			if( jksNum == -1 ) {
				setJksUseNum = 0;
			} else {
				if( chkJksParamUseType( jksNum ) == 0 ) {
					setJksUseNum = 1;
				} else {
					if( setJksUseNum == 0 ) {
						setJksUseNum = 1;
					}
				}
			}
			break;
		case 1:
			alertDialogCnt = 203;
			break;
		default:
			break;
		}

	}

	public void setSpec(int settei) {
		// Ignored outside title scene 0x08.
		if (getMainScene() == 0x00000008) {
			gameSetteiNum = settei;
		}
	}

	public void setTextViewParam(TextView item, int pos, int posY, int sizeX, int sizeY, int textSize, int gravity, String text) {
		setTextViewParam(item, pos, posY, sizeX, sizeY, textSize, gravity, text, false);
	}

	/**
	 * Places item at (pos, posY) with size sizeX × sizeY and sets black text of textSize pixels
	 * (unit 0 in setTextSize is pixels) with the given gravity and text; callers that want another
	 * color set it after this call. The *1.0f+0.5f conversions round at scale 1, so the values
	 * pass through unchanged.
	 */
	public void setTextViewParam(TextView item, int pos, int posY, int sizeX, int sizeY, int textSize, int gravity, String text, boolean scaleBool) {

		int posx = (int)(pos*1.0f+0.5f);
		posY = (int)(posY*1.0f+0.5f);
		int fontSize = (int)(textSize*1.0f+0.5f);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams((int)(sizeX*1.0f+0.5f), (int)(sizeY*1.0f+0.5f));

		if (scaleBool) {
			posx += 0;
			posY += 0;
		}
		p.setMargins(posx, posY, 0, 0);
		item.setLayoutParams(p);
		item.setTextColor(Color.rgb(0, 0, 0));
		item.setTextSize(0, fontSize);
		item.setGravity(gravity);
		item.setText(text);
	}

	public void setTouchEventGameMainFooterFunc(int nowViewPage, int footerButtonIndex, int imgViewIndex2, int imgViewIndex3) {
		// Acts only for footer page 12. Button 1 only animates; 2 and 3 toggle auto modes 1 and 3;
		// 4 pauses, opens page 11 in menu sub scene 25 and cancels auto; 5 pauses, cancels auto
		// and opens menu page 1. Buttons 2–5 set ffooterAutoButtonReset, while button 1 and
		// unknown values return without it.
		if (nowViewPage != 12) return;

		if (footerButtonIndex == 1) {	// フッター開閉
			// fgFooterDisp is only read here to choose the animation.
			if (fgFooterDisp) {
				startFooterCloseAnimation();
			} else {
				startFooterOpenAnimation();
			}
			return;
		}
		if (footerButtonIndex == 2) {	// オート
			if (NanaJniBridge.JNI_CheckAutoMode() != 1) {
				NanaJniBridge.JNI_SetAutoMode();
			} else {
				NanaJniBridge.JNI_App_autoPlayCancel();
			}
		} else if (footerButtonIndex == 3) {	// 高速オート
			if (NanaJniBridge.JNI_CheckAutoMode() != 3) {
				NanaJniBridge.JNI_SetAutoModeHigh();
			} else {
				NanaJniBridge.JNI_App_autoPlayCancel();
			}
		} else if (footerButtonIndex == 4) {	// 自主規制
			// chkUseJksBtn() refreshes the disabled flags before page 11 is built, so its buttons
			// show the current availability.
			fCoSubPause = eCosubFlg_Pause;
			ffooterSAVEBUTTON = true;
			chkUseJksBtn();
			changePage(11);
			setScene(0x00000020, 25);
			NanaJniBridge.JNI_App_autoPlayCancel();
		} else {
			if (footerButtonIndex == 5) {	// メニュー
				ffooterAutoButtonReset = true;
				fCoSubPause = eCosubFlg_Pause;
				NanaJniBridge.JNI_App_autoPlayCancel();
				ffooterAutoButtonReset = true;
				changePage(1);
				setScene(0x00000020, 5);
			}
			return;
		}
		ffooterAutoButtonReset = true;
	}

	public void setTouchEventMenuFunc(int index, int imgViewIndex1, int imgViewIndex2, int imgViewIndex3) {

		// Dispatches a released menu button. Page 1 opens the quit dialog (view 8, only with no
		// dialog pending) or other pages, page 5 toggles options, page 6 picks the choice in
		// funcParam[0], pages 7–9 navigate, and page 11 edits the setJksNum selection. On pages 5,
		// 6 and 9, views 2 and 3 close or go back: with game_mode 0 they return to title page 10
		// or page 0, otherwise to the game or menu page 1.
		if (index == 1) {	// メニュートップ
			if (imgViewIndex1 == 8) {
				if (alertDialogCnt == 0) {
					alertDialogCnt = 1;
				}
			} else if (imgViewIndex1 == 3) {
				changePage(6);
				setScene(0x00000020, 8);
			} else if (imgViewIndex1 == 4) {
				changePage(5);
				setScene(0x00000020, 6);
			} else if (imgViewIndex1 == 2) {
				closePage(index);
				closeMenu();
			} else if (imgViewIndex1 == 5) {
				changePage(9);
				setScene(0x00000020, 12);
			} else if (imgViewIndex1 == 10) {
				changePage(7);
				setScene(0x00000020, 9);
			}
		} else if (index == 5) {	// オプション
			if (imgViewIndex1 == 4) {
				// (v + 1) % 2 flips 0 and 1, then the matching pair is redrawn; any other value
				// lands on 0 or 1, so 2 becomes 1.
				optionParam[2] = (optionParam[2] + 1) % 2;
				updateOptionButtons(0);
			} else if (imgViewIndex1 == 5) {
				optionParam[3] = (optionParam[3] + 1) % 2;
				updateOptionButtons(1);
			} else if (imgViewIndex1 == 6) {
				optionParam[1] = (optionParam[1] + 1) % 2;
				updateOptionButtons(2);
			} else if (imgViewIndex1 == 7) {
				funcParam[1] = (funcParam[1] + 1) % 2;
				updateOptionButtons(3);
			} else if (imgViewIndex1 == 8) {
				funcParam[2] = (funcParam[2] + 1) % 2;
				updateOptionButtons(4);
			} else if (imgViewIndex1 == 9) {
				funcParam[3] = (funcParam[3] + 1) % 2;
				updateOptionButtons(5);
			} else if (imgViewIndex1 == 10) {
				funcParam[4] = (funcParam[4] + 1) % 2;
				updateOptionButtons(6);
			} else if (imgViewIndex1 == 2) {
				if (game_mode == 0) {
					changePage(10);
					setScene(0x00000008, 1);
				} else {
					closePage(index);
					closeMenu();
				}
			} else if (imgViewIndex1 == 3) {
				if (game_mode == 0) {
					changePage(0);
					setScene(0x00000020, 4);
				} else {
					changePage(1);
					setScene(0x00000020, 5);
				}
			}
		} else if (index == 6) {	// 機能選択
			if (imgViewIndex1 == 4) {
				funcParam[0] = 0;
				// Hides the three markers at views 5, 7 and 9 before showing the chosen one.
				for (int ii = 0; ii < 3; ii++) {
					iv[ii * 2 + 5].setVisibility(View.INVISIBLE);
				}
				iv[5].setVisibility(View.VISIBLE);
			} else if (imgViewIndex1 == 6) {
				funcParam[0] = 1;
				for (int ii = 0; ii < 3; ii++) {
					iv[ii * 2 + 5].setVisibility(View.INVISIBLE);
				}
				iv[7].setVisibility(View.VISIBLE);
			} else if (imgViewIndex1 == 8) {
				funcParam[0] = 2;
				for (int ii = 0; ii < 3; ii++) {
					iv[ii * 2 + 5].setVisibility(View.INVISIBLE);
				}
				iv[9].setVisibility(View.VISIBLE);
			} else if (imgViewIndex1 == 2) {
				if (game_mode == 0) {
					changePage(10);
					setScene(0x00000008, 1);
				} else {
					closePage(index);
					closeMenu();
				}
			} else if (imgViewIndex1 == 3) {
				if (game_mode == 0) {
					changePage(0);
					setScene(0x00000020, 4);
				} else {
					changePage(1);
					setScene(0x00000020, 5);
				}
			}
		} else if (index == 7) {	// プレイ情報
			if (imgViewIndex1 == 2) {
				closePage(index);
				closeMenu();
			} else if (imgViewIndex1 == 3) {
				changePage(1);
				setScene(0x00000020, 5);
			} else if (imgViewIndex1 == 5) {
				changePage(8);
				setScene(0x00000020, 10);
			}
		} else if (index == 8) {	// 履歴
			if (imgViewIndex1 == 2) {
				closePage(index);
				closeMenu();
			} else if (imgViewIndex1 == 4) {
				changePage(7);
				setScene(0x00000020, 9);
			} else if (imgViewIndex1 == 6) {
				changePage(1);
				setScene(0x00000020, 5);
			}
		} else if (index == 9) {
			if (imgViewIndex1 == 2) {
				if (game_mode == 0) {
					changePage(10);
					setScene(0x00000008, 1);
				} else {
					closePage(index);
					closeMenu();
				}
			} else if (imgViewIndex1 == 3) {
				if (game_mode == 0) {
					changePage(0);
					setScene(0x00000020, 4);
				} else {
					changePage(1);
					setScene(0x00000020, 5);
				}
			}
		} else if (index == 11) {	// 自主規制
			// Description views 4–11 flip a type-1 selection's use state between 1 and 2 and tell
			// the native side; for type 0 nothing happens.
			if (imgViewIndex1 == 4 || imgViewIndex1 == 5 || imgViewIndex1 == 6 || imgViewIndex1 == 7 || imgViewIndex1 == 8 || imgViewIndex1 == 9 || imgViewIndex1 == 10 || imgViewIndex1 == 11) {
				if (chkJksParamUseType(setJksNum) == 1) {
					if (setJksUseNum == 1) {
						setJksUseNum = 2;
						NanaJniBridge.JNI_SetSelfJks(setJksNum, true);
					} else if (setJksUseNum == 2) {
						setJksUseNum = 1;
						NanaJniBridge.JNI_SetSelfJks(setJksNum, false);
					}
				}
			} else if (imgViewIndex1 == 21) {
				// View 21 forces use state 1 (false to the native side) for any selection, while
				// view 23 forces state 2 only for type-1 selections.
				if (setJksNum != -1) {
					setJksUseNum = 1;
					NanaJniBridge.JNI_SetSelfJks(setJksNum, false);
				}
			} else if (imgViewIndex1 == 23) {
				if (chkJksParamUseType(setJksNum) == 1) {
					setJksUseNum = 2;
					NanaJniBridge.JNI_SetSelfJks(setJksNum, true);
				}
			} else if (imgViewIndex1 == 2) {
				setJksChkICON = true;
				closePage(index);
				closeMenu();
			} else {
				// A slot button that is already selected deselects (-1), and any other selects its
				// number; the native side then gets the resulting selection, with true only in use
				// state 2. Example: with slot 2 selected, view 14 deselects and view 15 selects
				// number 3, whose type 0 sets use state 1 if JNI_ChkSelfJks() accepts it.
				for( int i = 0; i < buttonSlots.length; i++ ) {
					if( imgViewIndex1 == buttonSlots[i][2] ) {
						setJksParam( setJksNum == buttonSlots[i][0] ? -1 : buttonSlots[i][0] );
						boolean value = setJksUseNum == 2 ? true : false;
						NanaJniBridge.JNI_SetSelfJks( setJksNum, value );
					}
				}
			}

			// Repeats the refresh of updateSceneViews(11) in a slightly different order with the
			// same result: a -1 selection dims views 21 and 23, and a type-0 selection dims view
			// 23.
			for (int ii = 0; ii < buttonSlots.length; ii++) {
				iv[buttonSlots[ii][1]].setVisibility(View.INVISIBLE);
			}

			setFilter(3, 11, 1);
			for (int ii = 1; ii < buttonSlots.length; ii++) {
				if (buttonSlots[ii][3] == 0) {
					iv[buttonSlots[ii][2]].setAlpha(1.0f);
					setFilter(buttonSlots[ii][2], 11, 0);
				} else {
					iv[buttonSlots[ii][2]].setAlpha(100 / 255f);
				}
			}

			setFilter(20, 11, 0);
			setFilter(21, 11, 0);
			setFilter(23, 11, 0);
			for (int ii = 0; ii < buttonSlots.length; ii++) {
				if (setJksNum == buttonSlots[ii][0]) {
					iv[buttonSlots[ii][1]].setVisibility(View.VISIBLE);
					iv[buttonSlots[ii][2]].setAlpha(1.0f);
					setFilter(buttonSlots[ii][2], 11, 2);

					if (setJksNum == -1) {
						setFilter(21, 11, 1);
					} else if (chkJksParamUseType(setJksNum) != 0) {
						break;
					}
					setFilter(23, 11, 1);
					break;
				}
			}

			if (setJksUseNum == 0) {
				iv[21].setVisibility(View.VISIBLE);
				iv[22].setVisibility(View.INVISIBLE);
				iv[23].setVisibility(View.VISIBLE);
				iv[24].setVisibility(View.INVISIBLE);
			} else if (setJksUseNum == 1) {
				iv[21].setVisibility(View.INVISIBLE);
				iv[22].setVisibility(View.VISIBLE);
				iv[23].setVisibility(View.VISIBLE);
				iv[24].setVisibility(View.INVISIBLE);
			} else if (setJksUseNum == 2) {
				iv[21].setVisibility(View.VISIBLE);
				iv[22].setVisibility(View.INVISIBLE);
				iv[23].setVisibility(View.INVISIBLE);
				iv[24].setVisibility(View.VISIBLE);
			}
		}
	}
}
