package jp.obdelor.a12026583.lite;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import jp.co.galvavik.m777.client.ResourceInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import standin.GameServerStandIn;
import standin.PlatformServer;
import standin.ResourceServer;
import standin.WebEngine;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-ins the launch needs (the platform's sign-in and the
 * game server with the resources, both on 127.0.0.1, reached through the app's own host settings),
 * launches the launcher activity that the manifest declares, answers the download dialogs as the
 * player would, runs until the game screen is up, prints the texts the screen shows and writes a
 * screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

  @Test
  public void startEndsOnTheGameScreen() throws Exception {
    GameServerStandIn game = GameServerStandIn.start();
    PlatformServer platform = PlatformServer.start();
    FragmentActivity activity = start(game, platform);
    View root = activity.getWindow().getDecorView();
    System.out.println("Screen texts:");
    printTexts(root);
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("Dialog texts:");
      printTexts(dialog.getWindow().getDecorView());
    }
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File(System.getProperty("start.screenshot", "target/start-screen.png"));
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + png.getAbsolutePath());
    platform.stop();
    game.stop();
    assertNotNull("the game screen", activity.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT"));
  }

  /**
   * Points the app at the stand-ins (the game server, which serves the resources too, as the locked
   * host; the platform's sign-in), launches the launcher activity that the manifest declares and
   * runs until the game screen is up, answering the download dialogs as the player would.
   */
  static FragmentActivity start(GameServerStandIn game, PlatformServer platform) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ResourceServer resources = new ResourceServer(game.server);
    for (ResourceInfo info : new jp.obdelor.slot.ResourceLoadingFragment().getResourceInfos()) {
      resources.add(info.getDownloadUrl(), info.getSize(), info.getChecksum());
    }
    // The locked host of the app's own host setting.
    app.getSharedPreferences("COMMIT", 0).edit().putBoolean("CF", true).putString("CHN", game.host()).commit();
    platform.addAccount("tester", "secret", "1001", "Tester");
    File external = Environment.getExternalStorageDirectory();
    external.mkdirs();
    platform.writeHostConfig(external);
    platform.signInOnWeb("1001");
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000000, 1000000, 1000000);
    ShadowStatFs.registerStats(external, 1000000, 1000000, 1000000);

    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    Set<String> served = new HashSet<>();
    long steps = Long.getLong("start.seconds", 600) * 10;
    for (long i = 0; i < steps && activity.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT") == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(5);
      serveLoginPages(platform, served);
      for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
        if ("ResourceDownloadManager_dialog".equals(f.getTag()) && ((DialogFragment) f).getDialog() != null) {
          // "続ける" on the mobile-network notice (10), "はい" on the download (1).
          ((DialogFragment) f).getDialog().findViewById(jp.co.galvavik.m777.R.id.m7_dialog_button_negative_top).performClick();
        }
      }
    }
    for (int i = 0; i < 50; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(5);
    }
    return activity;
  }

  /** Plays the web engine for the login controller's hidden WebViews, which Robolectric leaves blank. */
  private static void serveLoginPages(PlatformServer platform, Set<String> served) throws Exception {
    java.lang.reflect.Field field = com.ralnevan.android.jp.JPLoginController.class.getDeclaredField("loginDialog");
    field.setAccessible(true);
    com.ralnevan.android.LoginController controller = com.ralnevan.android.LoginController.getInstance();
    com.ralnevan.android.jp.LoginDialog dialog = controller == null ? null : (com.ralnevan.android.jp.LoginDialog) field.get(controller);
    for (int k = 0; dialog != null && k < 2; k++) {
      android.webkit.WebView web = dialog.getWebView(k);
      String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
      if (url != null && url.startsWith(platform.url()) && served.add(url)) {
        WebEngine.load(web, url);
      }
    }
  }

  private static void printTexts(View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
