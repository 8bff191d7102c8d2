/*
 * A portrait-only settings screen that keeps the display on, logs each lifecycle step and forwards
 * it to RalnevanSdk. The nested fragment loads one of two preference XML files depending on the
 * slot mode. It then enables, relabels or removes items based on intent extras from the caller,
 * and overlays the app version in the bottom-right corner. It also listens for changes to
 * resource_move_setting, turning the switch state into a status code that it saves through
 * CounterStore and reports to StorageUtil. Because onPause calls finish, the screen closes
 * whenever it leaves the foreground.
 */
package jp.co.galvavik.m777.preference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.galvavik.m777.DebugFlags;
import jp.co.galvavik.m777.DisplayMode;
import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.RalnevanSdk;
import jp.co.galvavik.m777.util.StorageUtil;
import jp.co.galvavik.m777.util.TraceLog;

/**
 * Portrait-only settings screen that keeps the display on and forwards each lifecycle step to
 * RalnevanSdk.
 */
public class OptionActivity extends Activity {
    /**
     * The no-title feature has to be requested before setContentView, and the theme is set before
     * super.onCreate so the window is built with it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.Moba7Theme);
        super.onCreate(savedInstanceState);

        TraceLog.logCallerMethod();
        RalnevanSdk.onRalnevanCreate(this);

        // 縦固定。
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // キープスクリーンON。
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.m7_option_layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TraceLog.logCallerMethod();
        RalnevanSdk.onRalnevanDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TraceLog.logCallerMethod();
        RalnevanSdk.onRalnevanPause(this);
        // Finishing here means the screen never survives a trip to the background; coming back
        // returns to whatever started it.
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TraceLog.logCallerMethod();
        RalnevanSdk.onRalnevanRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TraceLog.logCallerMethod();
        RalnevanSdk.onRalnevanResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TraceLog.logCallerMethod();
        RalnevanSdk.onRalnevanStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TraceLog.logCallerMethod();
        RalnevanSdk.onRalnevanStop(this);
    }

    /**
     * Builds the option list from the intent extras and reacts to the storage-location switch. Its
     * listener is registered in onActivityCreated and unregistered in onDestroyView.
     */
    public static class OptionPreferenceFragment extends PreferenceFragment
            implements OnSharedPreferenceChangeListener {
        /**
         * This stays false until setup has finished. The listener is registered before the
         * switches are adjusted, so calls such as setChecked during setup can fire
         * onSharedPreferenceChanged, and this flag makes them be ignored.
         */
        private boolean ready = false;
        SwitchPreference resourceMovePref = null;

        @SuppressLint("NewApi")
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Activity activity = getActivity();
            Intent intent = activity.getIntent();
            // Slot mode uses R.xml.option; every other mode uses R.xml.option_pachinko. The
            // push_list and reel_wait lookups below run only in slot mode.
            int preferencesResId = DisplayMode.isSlot() ? R.xml.option : R.xml.option_pachinko;
            addPreferencesFromResource(preferencesResId);
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

            ListPreference bonusCut = (ListPreference) findPreference("bonus_cut");
            // Bonus cut stays disabled unless the caller passes is_bonus_cut_using as true.
            bonusCut.setEnabled(intent.getBooleanExtra("is_bonus_cut_using", false));

            if (DisplayMode.isSlot()) {
                ListPreference pushList = (ListPreference) findPreference("push_list");
                // Unlike the other flags, push order defaults to enabled when the extra is absent.
                boolean pushListEnabled = intent.getBooleanExtra("push_order_enabled", true);
                pushList.setEnabled(pushListEnabled);
                if (!pushListEnabled) {
                    pushList.setSummary("このアプリでは選択できません。");
                }

                SwitchPreference reelWait = (SwitchPreference) findPreference("reel_wait");
                boolean reelWaitEnabled = intent.getBooleanExtra("reel_wait_enabled", false);
                reelWait.setEnabled(reelWaitEnabled);
                if (!reelWaitEnabled) {
                    reelWait.setSummary("このアプリでは設定できません。");
                    // On API 14 and above the item is removed entirely; on older versions it stays
                    // visible but disabled, with the explanatory summary.
                    if (Build.VERSION.SDK_INT >= 14) {
                        getPreferenceScreen().removePreference(reelWait);
                    }
                }
            }

            // The caller's list replaces the XML entries when the two differ in content or order,
            // because List.equals compares element by element. For example, XML entries [A, B]
            // against ordered [B, A] triggers the replacement.
            List<String> ordered = intent.getStringArrayListExtra("bonus_cut_entries");
            CharSequence[] cs = bonusCut.getEntries();
            List<String> existed = new ArrayList<String>();
            for (CharSequence s : cs) {
                existed.add(s.toString());
            }

            if (AppLauncher.isDebuggable()) {
                for (int index = 0; index < ordered.size(); index++) {
                    String u = ordered.get(index);
                }

                for (int index = 0; index < existed.size(); index++) {
                    String u = existed.get(index);
                }
            }

            if (!ordered.equals(existed)) {
                // The same strings serve as both labels and stored values.
                String[] values = ordered.toArray(new String[0]);
                bonusCut.setEntries(values);
                bonusCut.setEntryValues(values);
                bonusCut.setDefaultValue(intent.getStringExtra("default_bonus_cut_type"));

                Editor e = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                e.apply();
            }

            // When the extra is absent the item is kept; only an explicit false removes it.
            boolean usedBonusCutCard = intent.getBooleanExtra("used_bonus_cut_card", true);
            if (!usedBonusCutCard) {
                getPreferenceScreen().removePreference(bonusCut);
            }

            // If there is no outer storage root, the switch is disabled and removed. If the user
            // chose not to be asked again, the switch is shown unchecked, with the
            // internal-storage summary for status 2 and the external one otherwise. In the
            // remaining case, status 2 or 3 picks the matching summary, and any other status
            // disables and removes the switch.
            resourceMovePref = (SwitchPreference) findPreference("resource_move_setting");
            if (StorageUtil.getFirstOuterRoot() != null) {
                int status = StorageUtil.getStatusCode();
                if (StorageUtil.isDontShowAgain()) {
                    resourceMovePref.setChecked(false);
                    if( status == 2) {
                        resourceMovePref.setSummary("内部ストレージに保存されています。\nONにすることで次回起動時にリソースの移動確認ダイアログを表示します。");
                    } else {
                        resourceMovePref.setSummary("外部ストレージに保存されています。\nONにすることで次回起動時にリソースの移動確認ダイアログを表示します。");
                    }
                } else {
                    if( status == 2) {
                        resourceMovePref.setSummary("内部ストレージに保存されています。\nONにすることで次回起動時にリソースの移動確認ダイアログを表示します。");
                    } else if( status == 3 ) {
                        resourceMovePref.setSummary("外部ストレージに保存されています。\nONにすることで次回起動時にリソースの移動確認ダイアログを表示します。");
                    } else {
                        resourceMovePref.setChecked(false);
                        resourceMovePref.setEnabled(false);
                        resourceMovePref.setSummary("このアプリでは設定できません。");
                        if (Build.VERSION.SDK_INT >= 14) {
                            getPreferenceScreen().removePreference(resourceMovePref);
                        }
                    }
                }
            } else {
                resourceMovePref.setChecked(false);
                resourceMovePref.setEnabled(false);
                resourceMovePref.setSummary("このアプリでは設定できません。");
                if (Build.VERSION.SDK_INT >= 14) {
                    getPreferenceScreen().removePreference(resourceMovePref);
                }
            }


            // If the package lookup fails these defaults remain, so the text shows Version:null
            // and Code:-1.
            int versionCode = -1;
            String versionName = null;
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                        activity.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }

            String version = null;

            if (DebugFlags.isDebug()) {
                // substring(5) drops the first five characters and leaves "3.2.1". Debug builds
                // leave out the SDK line.
                version = String.format(Locale.US, "Version:%s\nCode:%d\nLib:%s", versionName,
                        versionCode, "Nana 3.2.1".substring(5));
            } else {
                version = String.format(Locale.US, "Version:%s\nCode:%d\nLib:%s\nSDK:%s",
                        versionName, versionCode, "Nana 3.2.1".substring(5),
                        RalnevanSdk.getRalnevanSdkVersion());
            }

            if (version != null) {
                TextView versionTextView = new TextView(activity);
                versionTextView.setGravity(Gravity.RIGHT);
                versionTextView.setTextColor(Color.WHITE);
                versionTextView.setText(version);
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Five density-independent pixels are converted to physical pixels; at density 2.0
                // this gives 10.
                int padding = Math.round(dm.density * 5);
                versionTextView.setPadding(0, 0, padding, padding);
                // The label is added straight into the activity's content frame, above the
                // preference list, instead of being part of the list.
                FrameLayout contentLayout = (FrameLayout) activity
                        .findViewById(android.R.id.content);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                contentLayout.addView(versionTextView, lp);
            }

            // From here on, switch changes are handled as user actions.
            ready = true;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View root = super.onCreateView(inflater, container, savedInstanceState);

            // The list padding is cleared only when the superclass produced a view.
            if (root != null) {
                ListView list = (ListView) root.findViewById(android.R.id.list);
                list.setPadding(0, 0, 0, 0);
            }
            return root;
        }

        @Override
        public void onDestroyView() {
            // The listener is unregistered against the same preferences object it was registered
            // on, before the view is torn down.
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroyView();
            resourceMovePref = null;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            StringBuilder sb = new StringBuilder();
            sb.append("onSharedPreferenceChanged. sharedPreferences:")
            .append(sharedPreferences).append(", key:").append(key);

            // Only the storage switch is handled, and only after setup has finished.
            if( key !=null && key.equals("resource_move_setting") && ready ){
                // A disabled switch is ignored, so setup code that turns it off cannot save a
                // status.
                if( !resourceMovePref.isEnabled()) {
                    return;
                }
                // If the key has no stored value, true is assumed, so the flag is left off.
                boolean b = sharedPreferences.getBoolean(key, true);

                // For example, status 2 with the switch turned off is saved as 0x1002, while
                // turning it on saves the plain code.
                int status = StorageUtil.getStatusCode();
                if( !b ) {
                    // Switching OFF marks the stored status with the 0x1000 flag.
                    status |= 0x1000;
                }
                // The code is saved before StorageUtil.updateStatus is called; the value is then
                // read back through loadStatus.
                CounterStore.saveStatus(getActivity(), status);
                StorageUtil.updateStatus(getActivity());

                sb.setLength(0);
                sb.append("onSharedPreferenceChanged. latest status:").append(CounterStore.loadStatus(getActivity()));

            }
        }
    }
}
