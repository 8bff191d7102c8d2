package jp.obdelor.a12026583.lite;

import android.content.res.AssetManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import jp.co.galvavik.m777.GameScreenTest;
import jp.co.galvavik.m777.StartActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.GameServerStandIn;
import standin.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The start with the mock off (M7_MOCK=FALSE in the env asset): the game's data comes from the game server. */
@RunWith(RobolectricTestRunner.class)
public class MockOffStartTest {

  @Test
  public void startWithTheMockOffEndsOnTheGameScreenWithTheServersPlayer() throws Exception {
    // The build whose env asset has the switch line: the asset, laid over the app's own.
    AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
    ByteArrayOutputStream env = new ByteArrayOutputStream();
    try (InputStream in = assets.open("nana/m777.env")) {
      in.transferTo(env);
    }
    File apk = File.createTempFile("env", ".apk");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
      zip.putNextEntry(new ZipEntry("assets/nana/m777.env"));
      zip.write((env + "\nM7_MOCK=FALSE\n").getBytes("UTF-8"));
    }
    AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());

    GameServerStandIn game = GameServerStandIn.start();
    PlatformServer platform = PlatformServer.start();
    StartActivity activity = (StartActivity) AppStartTest.start(game, platform);
    platform.stop();
    game.stop();

    assertNotNull("the game screen", activity.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT"));
    // The counters show the stand-in's player (500 balls, 10000 dollars), not the mock's.
    assertEquals("500", GameScreenTest.seg(activity, R.id.currentCoin));
    assertEquals("10000", GameScreenTest.seg(activity, R.id.mobaDollar));
  }
}
