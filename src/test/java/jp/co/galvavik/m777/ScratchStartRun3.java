package jp.co.galvavik.m777;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.net.InetSocketAddress;
import java.time.Duration;
import jp.co.galvavik.m777.client.ResourceInfo;
import jp.co.galvavik.m777.util.AppState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import standin.ResourceServer;
import standin.TestTls;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchStartRun3 {
  @Test public void run() throws Exception {
    HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    https.setHttpsConfigurator(new HttpsConfigurator(TestTls.context()));
    ResourceServer res = new ResourceServer(https);
    https.start();
    for (ResourceInfo r : new jp.obdelor.slot.ResourceActivity().getResourceInfos()) res.add(r.getDownloadUrl(), r.getSize(), r.getChecksum());
    android.app.Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    app.getSharedPreferences("COMMIT", 0).edit().putBoolean("CF", true).putString("CHN", res.host()).commit();
    standin.PlatformServer platform = standin.PlatformServer.start();
    platform.addAccount("tester", "secret", "1001", "Tester");
    java.io.File ext = android.os.Environment.getExternalStorageDirectory(); ext.mkdirs();
    platform.writeHostConfig(ext); platform.signInOnWeb("1001");
    java.util.Set<String> served = new java.util.HashSet<>();
    boolean signed = false;
    ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000000, 1000000, 1000000);
    ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
    StartActivity a = Robolectric.buildActivity(jp.obdelor.slot.StartActivity.class).setup().get();
    String last = "";
    for (int i = 0; i < 1800; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(5);
      StringBuilder st = new StringBuilder();
      try {
        java.lang.reflect.Field lf0 = com.ralnevan.android.jp.JPLoginController.class.getDeclaredField("loginDialog");
        lf0.setAccessible(true);
        Object ctl = com.ralnevan.android.LoginController.getInstance();
        com.ralnevan.android.jp.LoginDialog dialog = (com.ralnevan.android.jp.LoginDialog) lf0.get(ctl);
        for (int k = 0; dialog != null && k < 2; k++) {
          android.webkit.WebView web = dialog.getWebView(k);
          String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
          if (url != null && url.startsWith(platform.url()) && served.add(url)) { System.out.println("STATE serve " + url); standin.WebEngine.load(web, url); }
        }
        if (false) { signed = true; System.out.println("STATE signing in"); com.ralnevan.android.utils.TestUtils.loginWithUsernameAndPassword("tester", "secret"); }
      } catch (Throwable t) { if (i % 100 == 0) System.out.println("STATE login probe " + t); }
      st.append(a.pendingNotice).append(" ");
      for (Fragment f : a.getSupportFragmentManager().getFragments()) {
        st.append(f.getTag()).append(" ");
        if (f instanceof DialogFragment && f.getArguments() != null && ((DialogFragment) f).getDialog() != null) {
          int id = f.getArguments().getInt("dialog_identifier_key", -1);
          st.append("[").append(id).append(" ").append(f.getArguments().getString("title")).append("] ");
          if ("ResourceDownloadManager_dialog".equals(f.getTag()) && (id == 1 || id == 10)) {
            ((DialogFragment) f).getDialog().findViewById(R.id.m7_dialog_button_negative_top).performClick();
          }
        }
      }
      LoadingFragment lf = (LoadingFragment) a.getSupportFragmentManager().findFragmentByTag("LOADING_FRAGMENT");
      if (lf != null && lf.mainProgressBar != null) st.append(" bar ").append(lf.mainProgressBar.getProgress()).append("/").append(lf.mainProgressBar.getMax());
      st.append(" reqs ").append(res.requests.size());
      String s = st.toString();
      if (!s.replaceAll("reqs \\d+", "").equals(last.replaceAll("reqs \\d+", ""))) System.out.println("STATE " + i + " " + s);
      last = s;
      if (a.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT") != null) { System.out.println("STATE MAIN reached at " + i); break; }
    }
    System.out.println("STATE end " + last);
  }
}
