/*
 * Robolectric tests of the launch path. They cover the resource download against a local
 * ResourceServer, the move of resources onto a removable card, the debug host picker, the Menu and
 * Back keys during loading, and the return from the platform by a VIEW intent. Background work
 * runs on the app's threads, so the tests alternate idle() with short sleeps for a bounded number
 * of rounds. HostSelectFragment.host is static and is cleared after every test, so a typed host
 * does not leak into the next one.
 */
package jp.co.galvavik.m777;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import jp.co.galvavik.m777.client.ResourceDownloadManager;
import jp.co.galvavik.m777.client.ResourceInfo;
import jp.co.galvavik.m777.client.StartDownloadRunnable;
import jp.co.galvavik.m777.client.TransferStats;
import jp.co.galvavik.m777.preference.CounterStore;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.obdelor.slot.AssetEntry;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import standin.ResourceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch path: resource download, storage move, debug host picker, keys and the platform return. */
@RunWith(RobolectricTestRunner.class)
public class LaunchPathTest {

    @After
    public void forgetHost() {
        HostSelectFragment.host = null;
    }

    /** Job 2: a download cut short resumes with Range; a file whose CRC32 differs is refused. */
    @Test
    public void downloadResumesWithRangeAndRefusesBadChecksum() throws Exception {
        ResourceServer server = new ResourceServer();
        // Each file is registered on the server with its size and CRC32, and the same pairs go
        // into the AssetEntry list, so an intact download matches what the manager expects.
        server.add("0.bin", 6056, 2590617870L);
        server.add("2.bin", 10240, 3324126938L);
        M777Activity activity = Robolectric.buildActivity(M777Activity.class).setup().get();
        List<ResourceInfo> list = new ArrayList<>();
        list.add(new AssetEntry(activity, "0.bin", 2590617870L, 6056));
        list.add(new AssetEntry(activity, "2.bin", 3324126938L, 10240));
        // 0.bin was cut off after 1000 bytes on an earlier run; 2.bin arrives damaged.
        File dir = activity.getExternalFilesDir(null);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "0.bin"))) {
            // Only the first 1000 of the 6056 bytes are written, so the manager finds a partial
            // file.
            out.write(ResourceServer.content(6056, 2590617870L), 0, 1000);
        }
        // Once corrupted, the bytes served for 2.bin no longer match 3324126938L, so its checksum
        // check must fail.
        server.corrupt("2.bin");
        ResourceDownloadManager manager = new ResourceDownloadManager(activity,
                "http://" + server.host() + "/resource/sp/appli/179/", list);
        boolean[] confirmed = {false};
        // The callback only records whether completion was reported; with one bad file it must
        // stay false.
        manager.callback = () -> confirmed[0] = true;

        // run() executes on the test thread, and the confirmation dialog it shows appears only
        // after the looper is idled.
        new StartDownloadRunnable(manager).run();
        idle();
        // "はい" on the download confirmation.
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ResourceDownloadManager_dialog"))
                .getDialog().findViewById(R.id.m7_dialog_button_negative_top).performClick();
        // Polls until the manager sets failed, for at most 3000 rounds of about 20 ms (roughly a
        // minute); if it never fails, the loop ends and the asserts below report it.
        for (int i = 0; i < 3000 && !manager.failed; i++) {
            idle();
            Thread.sleep(20);
        }

        // The logged "0.bin bytes=1000-" shows the resume requested only byte 1000 onward, not the
        // whole file.
        assertTrue(server.requests.contains("0.bin bytes=1000-"));
        File first = new File(dir, "0.bin");
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(first.toPath()));
        // The 1000 kept bytes plus the resumed rest must give the full 6056 bytes with the intact
        // file's CRC32.
        assertEquals(6056, first.length());
        assertEquals(2590617870L, crc.getValue());
        assertTrue(manager.failed);
        assertFalse(new File(dir, "2.bin").exists());
        assertFalse(confirmed[0]);
        server.stop();
    }

    /** Job 3: with an SD card present, loading offers to move the resources there and moves them. */
    @Test
    public void acceptedOfferMovesResourcesToTheSdCard() throws Exception {
        // Status 2: the resources are in internal storage and an SD card can take them.
        CounterStore.saveStatus(RuntimeEnvironment.getApplication(), 2);
        StartActivity activity = Robolectric.buildActivity(SdCardStartActivity.class).setup().get();
        // Through SdCardStartActivity, dirs[0] is the usual external files directory and dirs[1]
        // is the removable card.
        File[] dirs = ContextCompat.getExternalFilesDirs(activity, null);
        try (FileOutputStream out = new FileOutputStream(new File(dirs[0], "009.dat"))) {
            // A zero-filled file of 15632 bytes is the resource the move should carry.
            out.write(new byte[15632]);
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.startLoading();
        DialogFragment offer = null;
        // Waits up to 3000 rounds of about 10 ms for the "ResourceMove" dialog; if it never
        // appears, offer stays null and the next line throws.
        for (int i = 0; i < 3000 && offer == null; i++) {
            idle();
            offer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ResourceMove");
            Thread.sleep(10);
        }
        assertEquals(1, offer.getArguments().getInt("dialog_identifier_key"));
        // "はい"
        offer.getDialog().findViewById(R.id.m7_dialog_button_positive_top).performClick();
        File moved = new File(dirs[1], "009.dat");
        for (int i = 0; i < 3000 && !moved.exists(); i++) {
            idle();
            Thread.sleep(10);
        }

        // The file must exist on the card and be gone from internal storage: a move, not a copy.
        assertTrue(moved.exists());
        assertFalse(new File(dirs[0], "009.dat").exists());
    }

    /** Job 4: in a debuggable build the host picker comes first; loading goes on against the host typed. */
    @Test
    public void typedHostIsUsedWhenLoadingGoesOn() {
        // FLAG_DEBUGGABLE is set on the application info before the activity is built, which is
        // what makes the host picker show instead of the start screen.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        StartActivity activity = Robolectric.buildActivity(jp.obdelor.slot.StartActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        assertNotNull(fm.findFragmentByTag("HOST_SELECT_FRAGMENT"));
        assertNull(fm.findFragmentByTag("START_FRAGMENT"));

        EditText field = (EditText) activity.findViewById(R.id.hostname_edittext);
        long now = SystemClock.uptimeMillis();
        // The field is touched as a user would before typing; the decision button then opens the
        // "confirm" dialog accepted below.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.setText("127.0.0.1:8123");
        activity.findViewById(R.id.decision_button).performClick();
        idle();
        ((DialogFragment) fm.findFragmentByTag("confirm")).getDialog()
                .findViewById(R.id.m7_dialog_button_positive_top).performClick();
        idle();

        // After confirmation, AppLauncher reports the typed host and START_FRAGMENT has replaced
        // the picker.
        assertEquals("127.0.0.1:8123", AppLauncher.getHost());
        assertNull(fm.findFragmentByTag("HOST_SELECT_FRAGMENT"));
        assertNotNull(fm.findFragmentByTag("START_FRAGMENT"));
    }

    /** Job 2: the download dialog's remaining time, asked with no time elapsed yet, reads 0 s. */
    @Test
    public void remainingTimeWithNoTimeElapsedReadsZero() {
        // The result is compared through toString, so the expected text includes the seconds unit.
        assertEquals("0秒", TransferStats.estimateRemaining(0, 0, 6056).toString());
    }

    /** Job 5: while loading, Menu is kept and Back unlocks the host kept by "don't show next time". */
    @Test
    public void menuIsKeptAndBackUnlocksTheHostWhileLoading() {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // These preferences preset the host and its "don't show next time" check, so startup goes
        // straight to loading without the picker.
        RuntimeEnvironment.getApplication().getSharedPreferences("COMMIT", 0).edit()
                .putBoolean("CF", true).putString("CHN", "127.0.0.1:8123").commit();
        StartActivity activity = Robolectric.buildActivity(jp.obdelor.slot.StartActivity.class).setup().get();
        activity.startLoading();
        idle();

        // true means Menu was consumed, and handling it must not start finishing the activity.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(HostSelectFragment.isCfChecked(activity));
    }

    /** Job 5: coming back from the platform (ralnevan-jp- data) swaps the main screen for loading. */
    @Test
    public void returnFromThePlatformReloads() {
        ActivityController<jp.obdelor.slot.StartActivity> controller =
                Robolectric.buildActivity(jp.obdelor.slot.StartActivity.class).setup();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        // A bare Fragment under the MAIN_FRAGMENT tag plays the main screen; only its tag matters
        // for the swap checked below.
        fm.beginTransaction().add(new Fragment(), "MAIN_FRAGMENT").commitNow();

        // pause, newIntent, resume is the order a running activity goes through when a new VIEW
        // intent reaches it.
        controller.pause();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ralnevan-jp-12026583://return")));
        controller.resume();
        idle();

        assertNull(fm.findFragmentByTag("MAIN_FRAGMENT"));
        assertNotNull(fm.findFragmentByTag("LOADING_FRAGMENT"));
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving the clock, which is why the
        // polling loops add real sleeps for the app's threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device with a removable SD card beside its internal storage (Robolectric has none). */
    public static class SdCardStartActivity extends jp.obdelor.slot.StartActivity {
        @Override
        public File[] getExternalFilesDirs(String type) {
            // The card directory lives under the cache directory and is created on each call;
            // mkdirs leaves an existing directory as it is.
            File sd = new File(getCacheDir(), "sdcard/files");
            sd.mkdirs();
            // Marking the directory removable in ShadowEnvironment makes
            // Environment.isExternalStorageRemovable report it as a removable card.
            ShadowEnvironment.setExternalStorageRemovable(sd, true);
            // Internal storage comes first and the card second, the order the test reads as
            // dirs[0] and dirs[1].
            return new File[] {getExternalFilesDir(type), sd};
        }
    }
}
