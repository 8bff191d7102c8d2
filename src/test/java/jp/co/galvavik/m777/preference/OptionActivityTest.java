/*
 * Opens OptionActivity with the extras the game sends, changes preferences through its
 * PreferenceFragment, and reads the results back through SettingsHolder and CounterStore. The
 * storage setup comes first: a removable external files directory, a saved status of 2 and
 * StorageUtil.init. The final step turns off the resource-move switch and checks the status it
 * writes and the StorageUtil flag.
 */
package jp.co.galvavik.m777.preference;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import jp.co.galvavik.m777.DisplayMode;
import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.util.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the OPTION screen writes the default preferences, and the resource-move switch the storage status. */
@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {

    @Test
    public void optionsReachThePreferencesAndTheStorageStatus() {
        Context context = RuntimeEnvironment.getApplication();
        DisplayMode.setMode(DisplayMode.ModeKind.SLOT);
        // a removable SD card and resources kept on the internal storage (status 2)
        ShadowEnvironment.setExternalStorageRemovable(context.getExternalFilesDir(null), true);
        CounterStore.saveStatus(context, 2);
        // StorageUtil is initialised only after the removable flag and the status are in place;
        // the last assert reads its isDontShowAgain flag.
        StorageUtil.init(context);

        // the extras as BaseGameFragment's OPTION action builds them
        Intent intent = new Intent(context, OptionActivity.class)
                .putExtra("is_bonus_cut_using", true)
                .putExtra("bonus_cut_entries", new ArrayList<>(Arrays.asList("OFF", "BB", "RB")))
                .putExtra("default_bonus_cut_type", "OFF")
                .putExtra("push_order_enabled", true)
                .putExtra("used_bonus_cut_card", true)
                .putExtra("reel_wait_enabled", false);
        OptionActivity activity = Robolectric.buildActivity(OptionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The options live in a framework PreferenceFragment, so it is found through
        // getFragmentManager rather than the support manager.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.option_fragment);

        ListPreference bonusCut = (ListPreference) fragment.findPreference("bonus_cut");
        // The entries are the bonus_cut_entries extra, in the same order.
        assertArrayEquals(new CharSequence[] {"OFF", "BB", "RB"}, bonusCut.getEntries());
        assertTrue(bonusCut.isEnabled());
        // ListPreference.setValue persists the value to the default shared preferences, where
        // SettingsHolder.loadSettings reads it back.
        bonusCut.setValue("BB");
        ((ListPreference) fragment.findPreference("push_list")).setValue("2");
        SettingsHolder settings = new SettingsHolder(context);
        settings.loadSettings();
        assertEquals("BB", settings.bonusCut);
        // The push_list value "2" is read back as the int 2.
        assertEquals(2, settings.pushOrder);
        // With reel_wait_enabled false the reel_wait preference is absent from the screen.
        assertTrue(fragment.findPreference("reel_wait") == null);

        ((SwitchPreference) fragment.findPreference("resource_move_setting")).setChecked(false);
        // Starting from status 2, turning the switch off leaves 0x1002, the old value with the
        // 0x1000 bit added.
        assertEquals(0x1002, CounterStore.loadStatus(context));
        assertTrue(StorageUtil.isDontShowAgain());
    }
}
