/*
 * Shared base for the app's activities. A static counter tracks how many dialogs are open across
 * all screens. getManager lazily builds a network manager, either real or mock depending on
 * AppState. Touch events are fanned out to registered gesture detectors. Every lifecycle step is
 * traced, and after any resume the activity finishes on its next pause unless a subclass clears
 * finishOnPause first.
 */
package jp.co.galvavik.m777;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

import jp.co.galvavik.m777.client.GameStateHandler;
import jp.co.galvavik.m777.client.HttpClientManager;
import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.dialog2.DebugInfo;
import jp.co.galvavik.m777.util.AppState;
import jp.co.galvavik.m777.util.RalnevanSdk;
import jp.co.galvavik.m777.util.TraceLog;

/**
 * Base activity that keeps the screen on, locks portrait, hides the title and forwards every
 * lifecycle step to RalnevanSdk.
 */
public class M777Activity extends AppCompatActivity {

  /** 表示中のダイアログ数. */
  private static int dialogCount = 0;
  /** ダイアログ表示中か否か. */
  public static boolean isDialogShowing() {
    // Any negative count is reset to zero before the test.
    if (dialogCount < 0) {
      dialogCount = 0;
    }
    return dialogCount != 0;
  }

  /**
   * ダイアログ表示中をセットする.
   *
   * @param flg 表示ならtrue
   */
  public static void setDialogShowing(boolean flg) {
    // Each show adds one and each hide subtracts one, clamped at zero; two shows and one hide
    // leave 1, so dialogs still count as showing.
    dialogCount = flg ? dialogCount + 1 : dialogCount - 1;
    if (dialogCount < 0) {
      dialogCount = 0;
    }
    new StringBuilder("setDialogShowing flag:").append(flg).append(", count=").append(dialogCount);
  }

  /** 通信マネージャ. */
  protected NetworkThread manager;

  /** メインスレッドに対して処理を依頼するためのハンドラ. */
  Handler handler;

  /** ポーズ時に自動的にFinishするか否か. */
  public boolean finishOnPause = false;

  /** 再開時に再読み込みするか否か. */
  public boolean reloadOnResume = false;

  /** 実行状態がPAUSEか否か. */
  public boolean paused = true;

  /** ジェスチャ－インスタンスリスト. */
  ArrayList<GestureDetector> gestureDetectors = new ArrayList<GestureDetector>();

  /** Managerを取得する. 未生成か終了済みなら生成し直す. */
  public final NetworkThread getManager() {

    // A manager is made only when none exists or the old one has finished. The mockMode
    // flag is read only at that moment.
    if (manager == null || manager.isFinished()) {

      // mockMode is read only when a new manager is built; createManager returns a
      // GameStateHandler unless a subclass overrides it.
      if (AppState.getInstance().mockMode) {
        manager = createManager();
      } else {
        manager = new NetworkThread();
      }
    }
    return manager;
  }

  /**
   * Read by onPause only for a StartActivity; returning true keeps it from finishing there.
   */
  public boolean shouldSuspend() {
    return false;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    try {
      // The debug detector sees the event first, then each registered detector; any exception they
      // throw is swallowed so the event still reaches super.
      if (DebugFlags.isDebug() && DebugInfo.isEnabled()) {
        DebugInfo.gestureDetector.onTouchEvent(ev);
      }
      for (GestureDetector det : gestureDetectors) {
        det.onTouchEvent(ev);
      }
    } catch (Exception e) {
      new StringBuilder("M777Activity#dispatchTouchEvent:").append(e);
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * {@inheritDoc}
   *
   * @see Activity#onCreate(Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created during onCreate on the main thread, so runnables posted to it run on the main
    // thread.
    handler = new Handler();

    TraceLog.logCallerMethodParent();
    // StartActivity skips the create hook but still gets every other RalnevanSdk lifecycle call.
    if (!(this instanceof StartActivity)) {
      RalnevanSdk.onRalnevanCreate(this);
    }
    // Every creation of an activity of this type resets the shared dialog count, dropping counts
    // left by earlier screens.
    dialogCount = 0;
    // 画面を自動で消灯しないようにする.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // 縦画面で固定.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // タイトルバーなし.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // COOKIEのJarをセット.
    HttpClientManager.initCookieJar(getApplicationContext());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    TraceLog.logCallerMethodParent();
    RalnevanSdk.onRalnevanDestroy(this);
  }

  @Override
  public void onPause() {
    // Set before super.onPause.
    paused = true;

    super.onPause();
    TraceLog.logCallerMethodParent();
    RalnevanSdk.onRalnevanPause(this);

    new StringBuilder("M777Activity#onPause => finish:")
        .append(finishOnPause)
        .append(", suspend:")
        .append(shouldSuspend())
        .append(", isStartActivity:")
        .append(this instanceof StartActivity);
    // A StartActivity finishes only if shouldSuspend returns false; other activities finish
    // whenever the flag is set.
    if (finishOnPause) {
      if (this instanceof StartActivity) {
        if (!shouldSuspend()) {
          finish();
        }
      } else {
        finish();
      }
    }
  }

  @Override
  public void onResume() {
    paused = false;
    // Any pause after this resume finishes the activity unless a subclass clears the flag before
    // calling super.onPause.
    finishOnPause = true;

    super.onResume();
    TraceLog.logCallerMethodParent();
    RalnevanSdk.onRalnevanResume(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    TraceLog.logCallerMethodParent();
    RalnevanSdk.onRalnevanStart(this);
  }

  @Override
  public void onStop() {
    super.onStop();

    TraceLog.logCallerMethodParent();
    RalnevanSdk.onRalnevanStop(this);
  }

  /**
   * NetworkManagerを生成して返す.
   *
   * @return 生成したManager
   */
  public NetworkThread createManager() {
    // Default mock manager used when AppState.mockMode is true.
    return new GameStateHandler();
  }
}
