/*
 * Launcher activity that subclasses complete with a config source, a run mode and the loading and
 * main fragments. onCreate loads flags from the config and the nana/m777.env asset, and sets the
 * display mode before the base setup runs. It then adds a host picker in debug builds with no CF
 * check, or a StartFragment otherwise. Screens are fragments in R.id.fragmentBase, found by the
 * FragmentKey name as tag. startLoading swaps START for LOADING, and the key handling, pause
 * handling and town-return handling all branch on which tagged fragment is present. Destroying the
 * activity kills the process.
 */
package jp.co.galvavik.m777;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.galvavik.m777.client.HttpClientManager;
import jp.co.galvavik.m777.client.Labeled;
import jp.co.galvavik.m777.client.RegularRequester;
import jp.co.galvavik.m777.dialog.MenuDialogFragment;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.AppState;
import jp.co.galvavik.m777.util.BlowfishCrypto;
import jp.co.galvavik.m777.util.Checks;
import jp.co.galvavik.m777.util.PermissionHelper;
import jp.co.galvavik.m777.util.SaveDataStore;
import jp.co.galvavik.m777.util.TaskCallback;

/** メインを起動するクラス. */
public abstract class StartActivity extends M777Activity
    implements HostSelectFragment.HostSelectCallback {

  /** デバッグ時に使うダミーMUID. */
  private static String debugLabel;

  /**
   * Set in onNewIntent when the data string contains "ralnevan-jp-". Consumed and cleared in
   * onResume.
   */
  private boolean returnedFromTown = false;

  /** onPauseでfinishするか否かのフラグ. */
  public boolean closeOnPause = false;

  /** 表示しているフラグメント遷移先. */
  public enum FragmentKey {
    /** 非表示. */
    NONE,
    /** 設定フラグメント. */
    HOST_SELECT_FRAGMENT,
    /** 開始フラグメント. */
    START_FRAGMENT,
    /** ローディングフラグメント. */
    LOADING_FRAGMENT,
    /** アプリ提供フラグメント。LOADING_FRAGMENTの後に遷移。 */
    MAIN_FRAGMENT,
  }

  /**
   * a() becomes the crypto key, the pending URL and RALNEVAN_APPLICATION_ID; b() and c() become
   * the sandbox consumer key and secret flags.
   */
  public abstract LabelSource getConfig();

  /**
   * onCreate calls this and discards the result.
   */
  public Labeled createSession() {
    return new ServerHostProvider(this);
  }

  /**
   * Takes effect only if called before onCreate in a debuggable build; otherwise dummyMuid is set
   * to null.
   */
  static void setDebugLabel(String label) {
    debugLabel = label;
  }

  /**
   * Tags are the enum names, such as "MAIN_FRAGMENT".
   */
  private boolean hasFragment(String tag) {
    return getSupportFragmentManager().findFragmentByTag(tag) != null;
  }

  /**
   * すでに表示されているダイアログのフラグメントを閉じる.
   *
   * @param tag フラグメントタグ
   */
  private void dismissDialog(String tag) {
    // Casts to DialogFragment; a missing tag is ignored.
    DialogFragment fragment =
        (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
    if (fragment != null) {
      fragment.dismiss();
    }
  }

  /**
   * Needs a BaseGameFragment under the MAIN tag; dispatchKeyEvent calls this only after
   * hasFragment confirmed one exists.
   */
  private void handleBack() {
    (
            (BaseGameFragment) getSupportFragmentManager()
                .findFragmentByTag(FragmentKey.MAIN_FRAGMENT.toString()))
            .onKeyPressed();
  }

  String pendingNotice;
  RegularRequester controller;
  /**
   * Runs once when write permission is granted; onRequestPermissionsResult clears it after every
   * result.
   */
  TaskCallback permissionCallback = null;

  /**
   * フラグメントを入れ替える.
   *
   * @param removedFragment 削除されるフラグメント
   * @param addedFragment 追加されるフラグメント
   * @param addedFragmentName 追加されるフラグメントのタグ
   */
  final void replaceFragment(
      final Fragment removedFragment, final Fragment addedFragment, FragmentKey addedFragmentName) {
    // Removal and addition go in one transaction so they apply together; a null removedFragment
    // just adds.
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction trans = fm.beginTransaction();
    if (removedFragment != null) {
      trans.remove(removedFragment);
    }

    trans.add(R.id.fragmentBase, addedFragment, addedFragmentName.toString());
    trans.commit();
  }
  /**
   * {@inheritDoc}
   *
   * @see Activity#dispatchKeyEvent(KeyEvent)
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {

    // A MAIN fragment takes priority, then the LOADING fragment (debug builds only), and otherwise
    // only MENU is swallowed.
    if (hasFragment(FragmentKey.MAIN_FRAGMENT.toString())) {
      // MAIN_FRAGMENT 表示中のキーダウン.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        MenuDialogFragment mdfragment =
            (MenuDialogFragment) getSupportFragmentManager().findFragmentByTag("MENU");
        // Only key-down events are handled here; key-up falls through to super.
        switch (event.getKeyCode()) {
          // BACK and MENU both run the game's key handler, but only when the menu dialog is absent
          // or hidden and the game is idle. The key is consumed either way, so the system never
          // closes the activity.
          case KeyEvent.KEYCODE_BACK:
            // ダイアログが隠れている時だけバック処理.
            if (mdfragment == null || !mdfragment.getDialog().isShowing()) {
              if (BaseGameFragment.isIdle()) {
                handleBack();
              }
            }
            return true;
          case KeyEvent.KEYCODE_MENU:
            if (mdfragment == null || !mdfragment.getDialog().isShowing()) {
              if (BaseGameFragment.isIdle()) {
                handleBack();
              }
            }
            return true;
          // SEARCH is swallowed while the game is shown.
          case KeyEvent.KEYCODE_SEARCH:
            return true;
        }
      }
    } else if (AppLauncher.isDebuggable()
        && hasFragment(FragmentKey.LOADING_FRAGMENT.toString())) {
      // LOADING_FRAGMENT 表示中のキーダウン
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        switch (event.getKeyCode()) {
          case KeyEvent.KEYCODE_BACK:
            // Clears the locked host when the CF check is on, then breaks to super so normal back
            // handling still runs.
            if (HostSelectFragment.isCfChecked(getApplicationContext())) {
              HostSelectFragment.clearLockedHost(getApplicationContext());
            }
            break;
          case KeyEvent.KEYCODE_MENU:
            return true;
          default:
            break;
        }
      }
    } else {
      // どちらでも無い.
      if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
        // MENU is consumed for both down and up on all other screens.
        return true;
      }
    }

    return super.dispatchKeyEvent(event);
  }

  /**
   * ローディング画面フラグメントを生成する.
   *
   * @return ローディング画面フラグメント
   */
  public abstract LoadingFragment createLoadingFragment();

  /**
   * ゲームのメイン画面フラグメントを作る.
   *
   * @return ゲームメイン画面フラグメント
   */
  public abstract BaseGameFragment createMainFragment();

  /**
   * 動作プリセットを取得する.
   *
   * @return DisplayMode.ModeKindのどれか
   */
  public abstract int getRunMode();

  /**
   * The key is appended before the loading fragment is built; if no START fragment exists,
   * replaceFragment only adds.
   */
  final void startLoading() {
    BlowfishCrypto.appendKey(getConfig().a());
    replaceFragment(
        getSupportFragmentManager().findFragmentByTag(FragmentKey.START_FRAGMENT.toString()),
        createLoadingFragment(),
        FragmentKey.LOADING_FRAGMENT);
  }

  /**
   * 表示されているフラグメントを知る.
   *
   * @return 表示されているフラグメント情報
   */
  protected final FragmentKey getCurrentFragment() {

    // When several tags are present, START wins over LOADING, which wins over MAIN; a host picker
    // alone yields NONE.
    if (hasFragment(FragmentKey.START_FRAGMENT.toString())) {
      return FragmentKey.START_FRAGMENT;
    } else if (hasFragment(FragmentKey.LOADING_FRAGMENT.toString())) {
      return FragmentKey.LOADING_FRAGMENT;
    } else if (hasFragment(FragmentKey.MAIN_FRAGMENT.toString())) {
      return FragmentKey.MAIN_FRAGMENT;
    }

    return FragmentKey.NONE;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    // The theme must be set before super.onCreate inflates anything.
    setTheme(R.style.Moba7Theme);

    createSession();
    // 現在のアクテビティを保持する.
    AppLauncher.setCurrentActivity(this);

    AppLauncher.setPendingUrl(getConfig().a());
    SaveDataStore.loadEncryptionKey(getResources());

    try {

      LabelSource configInterface = getConfig();

      // Config values are set first, then env-file lines, then the dump.
      DebugFlags.setFlag("SANDBOX_CONSUMER_SECRET", configInterface.c());
      DebugFlags.setFlag("SANDBOX_CONSUMER_KEY", configInterface.b());
      DebugFlags.setFlag("RALNEVAN_APPLICATION_ID", configInterface.a());
      DebugFlags.setFlag("DEPLOY", true);
      DebugFlags.setFlag("DEBUG", AppLauncher.isDebuggable());
      DebugFlags.setFlag("DEVELOPER_SNWS", false);

      // Each non-empty line must be KEY=VALUE and is split at the first '=', so "A=b=c" sets A to
      // "b=c". An IOException, such as a missing asset, skips the remaining lines and the dump but
      // keeps the flags already set.
      InputStream fis = getApplicationContext().getResources().getAssets().open("nana/m777.env");
      if (fis != null) {
        try {
          BufferedReader bin = new BufferedReader(new InputStreamReader(fis));
          String line;
          while ((line = bin.readLine()) != null) {
            if (!line.equals("")) {
              String[] splits = line.split("=", 2);
              Checks.check("「" + line + "」定数パースエラー", splits.length == 2);
              DebugFlags.setFlag(splits[0], splits[1]);
            }
          }
        } finally {
          fis.close();
        }
      }

      DebugFlags.dump();
    } catch (IOException e) {
    }

    // 表示モードを指定.
    int mode = getRunMode();
    // Set before any fragment or the tutorial reads DisplayMode.
    DisplayMode.setMode(mode);

    // Decrements the shared counter, clamped at zero; the base onCreate then zeroes it.
    setDialogShowing(false);

    // super.onCreate runs only after the flags and mode are set, because the base onCreate already
    // calls into RalnevanSdk and the cookie jar.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.m777_base_layout);

    // UserAgentをテキトーなWebViewから取得.
    WebView localWV = new WebView(this);
    // A throwaway WebView provides the user agent for the HTTP client.
    HttpClientManager.setUserAgent(localWV.getSettings().getUserAgentString());

    FragmentManager fm = getSupportFragmentManager();
    Fragment kept = fm.findFragmentByTag(FragmentKey.MAIN_FRAGMENT.toString());

    // After the activity is recreated, a restored main fragment is replaced by a fresh
    // StartFragment under the START tag, so the flow restarts.
    if (kept != null) {
      replaceFragment(kept, new StartFragment(), FragmentKey.START_FRAGMENT);

    } else {

      FragmentTransaction trans = fm.beginTransaction();
      // The M7_MOCK flag selects the mock manager (createManager) for every API.
      AppState.getInstance().mockMode = DebugFlags.getFlag("M7_MOCK");
      // Debug-only setup of dummy ids and the status toast.
      if (AppLauncher.isDebuggable()) {
        // dummyMuid stays null if setDebugLabel was never called. With mockMode false,
        // getManager builds a NetworkThread.
        AppState.getInstance().dummyMuid = debugLabel;

        // Forced false, so the IgnoreRalnevan text is never built. The toast shows "IgnoreM7" in
        // mock mode and is empty otherwise.
        AppState.getInstance().ignoreRalnevan = false;

        String debugText = "";
        if (AppState.getInstance().ignoreRalnevan) {
          debugText = "IgnoreRalnevan\nDummyMuid:" + AppState.getInstance().dummyMuid;
        }

        if (AppState.getInstance().mockMode) {
          // A newline is added only when earlier text exists.
          if (debugText.length() > 2) {
            debugText = debugText + "\n";
          }
          debugText = debugText + "IgnoreM7";
        }

        Toast.makeText(this, debugText, Toast.LENGTH_LONG).show();
      }

      // Loading waits for the host picker when the CF check is off. The picker reports back
      // through the static callback, which is set to this activity.
      if (AppLauncher.isDebuggable() && !HostSelectFragment.isCfChecked(this)) {
        // デバッグ時は接続先を選んでからローディングを始める (HostSelectFragment.continueLoading).
        HostSelectFragment.callback = this;
        HostSelectFragment picker = new HostSelectFragment();
        Bundle args = new Bundle();
        args.putBoolean("isMock", DebugFlags.getFlag("M7_MOCK"));
        picker.setArguments(args);
        trans.add(R.id.fragmentBase, picker, FragmentKey.HOST_SELECT_FRAGMENT.toString());
      } else {
        trans.add(
            R.id.fragmentBase,
            new StartFragment(),
            FragmentKey.START_FRAGMENT.toString());
      }
      // One commit adds whichever first fragment was chosen.
      trans.commit();
    }

  }

  /**
   * {@inheritDoc}
   *
   * @see Activity#onCreateOptionsMenu(Menu)
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returns true without adding any items.
    DebugFlags.isEnabled();
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Killing the process drops all static state (dialog count, mode, flags), so the next launch
    // starts fresh.
    if (manager != null) {
      manager.finish();
    }
    Process.killProcess(Process.myPid());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    new StringBuilder().append(getClass().getSimpleName()).append("#onNewIntent()");
    super.onNewIntent(intent);
    new StringBuilder("Intent#getAction(): ").append(intent.getAction());
    new StringBuilder("Intent#getFlags(): ").append(intent.getFlags());
    new StringBuilder("Intent#getPackage(): ").append(intent.getPackage());
    new StringBuilder("Intent#getScheme(): ").append(intent.getScheme());
    new StringBuilder("Intent#getType(): ").append(intent.getType());
    new StringBuilder("Intent#getData(): ").append(intent.getData());
    Bundle extra = intent.getExtras();
    new StringBuilder("Intent#getExtras(): ").append(extra);
    if (extra != null) {
      for (String key : extra.keySet()) {
        new StringBuilder().append(key).append(", ").append(extra.get(key));
      }
    }

    if (intent != null) {
      // Only the data string is tested; onResume acts on the flag.
      if ((intent.getDataString() != null) && (intent.getDataString().contains("ralnevan-jp-"))) {
        returnedFromTown = true;
      }
    }
  }

  @Override
  public void onPause() {
    // While START is attached, or LOADING is attached and not finishing, finishOnPause is cleared
    // so the base onPause keeps the activity.
    FragmentManager fm = getSupportFragmentManager();
    Fragment start = fm.findFragmentByTag(FragmentKey.START_FRAGMENT.toString());
    if (start != null && !start.isDetached()) {
      finishOnPause = false;
    }
    Fragment loading = fm.findFragmentByTag(FragmentKey.LOADING_FRAGMENT.toString());
    if (loading != null && !loading.isDetached() && !((LoadingFragment) loading).finishing) {
      finishOnPause = false;
    }
    super.onPause();
    // closeOnPause forces dismissal and finish regardless of the fragment state.
    if (closeOnPause) {
      dismissDialog("dialog");
      finish();
    }
  }

  @Override
  public void onRequestPermissionsResult(
      final int requestCode, final String[] permissions, final int[] grantResults) {

    if (grantResults != null) {
      for (int i = 0; i < permissions.length; ++i) {
        new StringBuilder(" +-- ").append(permissions[i])
            .append(" => ")
            .append(grantResults[i]);
      }
    }
    // Only the first result is checked, and 0 is the platform's granted value.
    if (requestCode == PermissionHelper.writeRequestCode) {
      // Write request.
      if ((grantResults != null) && (grantResults.length > 0) && (grantResults[0] == 0)) {
        // Authorized.
        if (permissionCallback != null) {
          permissionCallback.execute();
        }
      } else {
        // Failed.
        FragmentManager fm = getSupportFragmentManager();
        for (Fragment fg : fm.getFragments()) {
          new StringBuilder("onRequestPermissionsResult now Fragment:").append(fg);
        }
        // True means the user denied once without blocking further prompts, so the permission
        // explanation is shown; otherwise the error is shown. Both are posted to run on a later
        // pass of the main loop.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
            this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          // Once denied
          handler.postDelayed(new ShowDataAccessPermissionRunnable(this, fm), 1);
        } else {
          // Denied
          handler.postDelayed(new ShowDataAccessErrorRunnable(this, fm), 1);
        }
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Cleared after any request code, so a callback runs at most once.
    if (permissionCallback != null) {
      permissionCallback = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    new StringBuilder("onResume fromTown:").append(returnedFromTown);
    // Closes dialogs and replaces a MAIN fragment with a new loading fragment. With no MAIN
    // fragment only the dialogs close, and the flag is reset either way.
    if (returnedFromTown) {

      setDialogShowing(false);
      // ダイアログを閉じる.
      dismissDialog("dialog");
      dismissDialog("error_dialog");

      FragmentManager fm = getSupportFragmentManager();
      Fragment kept = fm.findFragmentByTag(FragmentKey.MAIN_FRAGMENT.toString());
      if (kept != null) {
        FragmentTransaction trans = fm.beginTransaction();
        if (kept != null) {
          trans.remove(kept);
        }
        trans.add(
            R.id.fragmentBase,
            createLoadingFragment(),
            FragmentKey.LOADING_FRAGMENT.toString());
        trans.commit();
      }

      returnedFromTown = false;
    }
  }

  @Override
  protected void onResumeFragments() {
    super.onResumeFragments();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    new StringBuilder().append(getClass().getSimpleName()).append("#onSaveInstanceState()");
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    getSupportFragmentManager().findFragmentByTag(FragmentKey.MAIN_FRAGMENT.toString());
  }

  @Override
  public void openOptionsMenu() {
    DebugFlags.isEnabled();
  }
}
