package jp.co.galvavik.m777;
import android.support.v4.content.ContextCompat;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
@RunWith(RobolectricTestRunner.class)
public class DbgEnvTest {
  @Test public void t() throws Exception {
    System.out.println("DBG before " + java.util.Arrays.toString(ContextCompat.getExternalFilesDirs(RuntimeEnvironment.getApplication(), null)));
    File a = ShadowEnvironment.addExternalDir("sdcard");
    System.out.println("DBG added " + a);
    File[] d = ContextCompat.getExternalFilesDirs(RuntimeEnvironment.getApplication(), null);
    System.out.println("DBG after " + java.util.Arrays.toString(d));
    System.out.println("DBG storage " + android.os.Environment.getExternalStorageDirectory());
    for (File f : d) System.out.println("DBG removable " + f + " " + android.os.Environment.isExternalStorageRemovable(f));
  }
}
