/*
 * Builds the host picker screen from a fixed list of preset hosts, one free-text host and the
 * saved hosts read from preferences. Each row gets listener objects that share this fragment's
 * mutable fields: selectedIndex, views, editTexts and hostList. Those listeners change the
 * selection and the highlight, and the decision button turns the current state into a confirmation
 * dialog. Static helpers read flags from the COMMIT preferences and clear a locked host. The view
 * lookups assume onActivityCreated has already run, since fields such as hostSelectLayout are set
 * there.
 */
package jp.co.galvavik.m777;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.galvavik.m777.dialog.DefaultDialogFragment;

public final class HostSelectFragment extends Fragment {

    public interface HostSelectCallback {
    }

    /**
     * One row of the picker. Type 0 is a preset, type 1 is the free-text row, whose address
     * HostTextWatcher overwrites as the user types, and type 2 is a saved host.
     */
    final class HostEntry {
        String address;
        String label;
        int type;

        public HostEntry(String address, int type) {
            this(address, type, null);
        }

        public HostEntry(String address, int type, String label) {
            this.address = address;
            this.type = type;
            this.label = label;
        }

        public final boolean isEditable() {
            if (this.type != 1) {
                return false;
            }
            return true;
        }
    }

    /**
     * Static, so it outlives the fragment; getHostAddress returns null while it is unset.
     */
    static String host;
    /**
     * The registered hosting activity; continueLoading casts it to StartActivity and then clears
     * it.
     */
    static HostSelectCallback callback;
    static final int colorDefault;
    static final int colorSelected;
    /**
     * Every editable field; the click listeners walk this list to drop focus and focusability.
     */
    ArrayList<EditText> editTexts = new ArrayList();
    /**
     * Rows in display order. A row's index in this list is the index its listeners store in
     * selectedIndex. No shown code removes entries, so deleting a saved row keeps the later
     * indices valid.
     */
    ArrayList<HostEntry> hostList;
    LinearLayout hostSelectLayout;
    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener();
    private ArrayList<View> hiddenViews = new ArrayList();
    /**
     * Index into hostList of the selected row, or -1 for none; DecisionClickListener treats -1 as
     * the app default host.
     */
    int selectedIndex = -1;
    /**
     * Every view that can be highlighted; the listeners reset all of them except the touched one
     * to colorDefault.
     */
    ArrayList<View> views = new ArrayList();

    /**
     * Confirmation dialog for a host choice. Its bundle carries the TYPE and MSG keys and the
     * option keys set by DecisionClickListener.
     */
    public static final class ConfirmDialogFragment extends DefaultDialogFragment {
        public static ConfirmDialogFragment newInstance(Bundle bundle) {
            ConfirmDialogFragment fragment = new ConfirmDialogFragment();
            // Reads the uppercase keys, then adds lowercase title, button and msg keys to the same
            // bundle. The fragment's arguments therefore hold both the raw MSG and the decorated
            // msg.
            int type = bundle.getInt("TYPE");
            String msg = bundle.getString("MSG");
            boolean check = bundle.getBoolean("BOX", false);
            boolean checkSkillItem = bundle.getBoolean("MSI", false);
            boolean addport = bundle.getBoolean("ADDPORT", false);
            String appliId = bundle.getString("APPLIID");
            String appliVersionCode = bundle.getString("APPLIVERSION");
            String muid = bundle.getString("MUID");
            // Types 0 and 1 get OK and CANCEL plus a line for each chosen option. Example: type 1
            // with BOX and ADDPORT ticked turns "Connect to the x?" into that text followed by "+
            // Don't show next time" and "+ Add Port :8080" lines. Type 2 gets only CLOSE and no
            // title.
            if (type == 0 || type == 1) {
                bundle.putString("title", "Confirm");
                if (check) {
                    msg = msg + "\n+ Don't show next time";
                }
                if (checkSkillItem) {
                    msg = msg + "\n+ enable Mobatoy Skill Item";
                }
                if (type == 1 && addport) {
                    msg = msg + "\n+ Add Port :8080";
                }
                if (appliId != null) {
                    msg = msg + "\n+ AppliID: " + appliId;
                }
                if (appliVersionCode != null) {
                    msg = msg + "\n+ AppliVersionCode: " + appliVersionCode;
                }
                if (muid != null) {
                    msg = msg + "\n+ muid: " + muid;
                }
                bundle.putString("positive", "OK");
                bundle.putString("negative", "CANCEL");
            } else if (type == 2) {
                bundle.putString("negative", "CLOSE");
            }
            bundle.putString("msg", msg);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            return dialog;
        }

        @Override
        public final void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Dialog dialog = getDialog();
            int TYPE = getArguments().getInt("TYPE");
            String MSG = getArguments().getString("MSG");
            String HOST = getArguments().getString("HOST");
            boolean EDIT = getArguments().getBoolean("EDIT", false);
            boolean BOX = getArguments().getBoolean("BOX", false);
            boolean ADDPORT = getArguments().getBoolean("ADDPORT", false);
            boolean MSI = getArguments().getBoolean("MSI", false);
            String APPLIID = getArguments().getString("APPLIID");
            String APPLIVERSION = getArguments().getString("APPLIVERSION");
            String MUID = getArguments().getString("MUID");
            // Types 0 and 1 are made non-cancelable. The positive button passes every option and
            // the dialog to AlertMessageTask, and the negative one goes to CancelDialogListener.
            // Any other type wires only the negative button.
            if (TYPE == 0 || TYPE == 1) {
                setCancelable(false);
                dialog.findViewById(R.id.m7_dialog_button_positive_top).setOnClickListener(new AlertMessageTask(this, TYPE, HOST, EDIT, BOX, MSI, ADDPORT, APPLIID, APPLIVERSION, MUID, dialog));
                dialog.findViewById(R.id.m7_dialog_button_negative_top).setOnClickListener(new CancelDialogListener(this, dialog));
            } else {
                dialog.findViewById(R.id.m7_dialog_button_negative_top).setOnClickListener(new DismissDialogListener(this, dialog));
            }
        }
    }

    /**
     * Appends :8080 when the ADP flag is set, so stg.server.example becomes
     * stg.server.example:8080. Returns null while host is unset, whatever the flag.
     */
    public static String getHostAddress(Context context) {
        String address = host;
        if (address == null) {
            return null;
        }
        if (isAddPortEnabled(context)) {
            return address + ":8080";
        }
        return address;
    }

    /**
     * Binds one mock-mode field and registers it in editTexts and views so the shared focus and
     * highlight logic covers it. It restores the field's text from COMMIT (mode 0, MODE_PRIVATE)
     * under prefKey and its checkbox from prefKey plus "sw", e.g. APID and APIDsw. A missing text
     * key leaves the field as inflated.
     */
    private void setupSavedField(int textViewId, String prefKey, int checkId) {
        SharedPreferences pref = getActivity().getSharedPreferences("COMMIT", 0);
        EditText et = (EditText) getActivity().findViewById(textViewId);
        this.editTexts.add(et);
        this.views.add(et);
        et.setOnTouchListener(new EditTextTouchListener(this, et));
        et.setOnFocusChangeListener(new EditTextFocusListener(this, et));
        String value = pref.getString(prefKey, null);
        if (value != null) {
            et.setText(value);
        }
        boolean checkValue = pref.getBoolean(prefKey + "sw", false);
        ((CheckBox) getActivity().findViewById(checkId)).setChecked(checkValue);
    }

    public static boolean isCfChecked(Context context) {
        return context.getSharedPreferences("COMMIT", 0).getBoolean("CF", false);
    }

    public static boolean isMsItemEnabled(Context context) {
        return context.getSharedPreferences("COMMIT", 0).getBoolean("MSITEM", false);
    }

    /**
     * Acts only when CF is set: it clears CF, removes CHN and posts the toast through a Handler on
     * the main looper, so the toast is shown on the UI thread whichever thread calls this.
     */
    public static void clearLockedHost(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("COMMIT", 0);
        if (sharedPref.getBoolean("CF", false)) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("CF", false);
            editor.remove("CHN");
            editor.apply();
            new Handler(context.getMainLooper()).post(new CancelToastRunnable(context));
        }
    }

    // Drops the registered callback and always returns null
    static HostSelectCallback clearCallback() {
        callback = null;
        return null;
    }

    /**
     * Replaces this picker with the start fragment, so loading goes on against the chosen host.
     */
    static void continueLoading() {
        // The activity is read before clearCallback nulls the static field; in the other order,
        // activity would be null when replaceFragment is called.
        StartActivity activity = (StartActivity) callback;
        clearCallback();
        activity.replaceFragment(
                activity.getSupportFragmentManager().findFragmentByTag(
                        StartActivity.FragmentKey.HOST_SELECT_FRAGMENT.toString()),
                new StartFragment(),
                StartActivity.FragmentKey.START_FRAGMENT);
    }

    static  {
        // Black for unselected rows and a blue for the selected one.
        colorDefault = Color.rgb(0, 0, 0);
        colorSelected = Color.rgb(20, 20, 200);
    }

    /**
     * The ADP flag in COMMIT, read by getHostAddress and used to preset the port checkbox.
     */
    private static boolean isAddPortEnabled(Context context) {
        return context.getSharedPreferences("COMMIT", 0).getBoolean("ADP", false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.host_select_layout, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs arguments to be set; a missing isMock key reads as false.
        final boolean isMock = getArguments().getBoolean("isMock");
        // Outside mock mode, a gesture detector is added to the hosting M777Activity, which this
        // cast requires, and onStop removes it. In mock mode the field stays null, so onStop skips
        // the removal.
        if (!isMock) {
            this.gestureDetector = new GestureDetector(getActivity(), this.gestureListener);
            M777Activity activity = (M777Activity)getActivity();
            GestureDetector gestureDetector = this.gestureDetector;
            if (gestureDetector != null) {
                activity.gestureDetectors.add(gestureDetector);
                new StringBuilder("M777Activity#addGestureDetector obj:").append(gestureDetector);
            }
        }
        this.hostSelectLayout = (LinearLayout) getActivity().findViewById(R.id.host_select_layout_top);
        this.hostSelectLayout.setOnClickListener(new HideKeyboardClickListener(this));
        LinearLayout lv = (LinearLayout) getActivity().findViewById(R.id.hostname_list_top);
        getArguments();
        int index2 = 0;
        ArrayList<HostEntry> hosts = new ArrayList();
        // Fixed presets sit at indices 0 to 2 and the free-text row at 3, so saved hosts start at
        // index 4.
        hosts.add(new HostEntry("dev.server.example", 0, "開発環境"));
        hosts.add(new HostEntry("stg.server.example", 0, "STG環境"));
        hosts.add(new HostEntry("prod.server.example", 0, "本番環境"));
        hosts.add(new HostEntry("please input host", 1));
        this.hostList = hosts;
        SharedPreferences pref = getActivity().getSharedPreferences("HOSTS", 0);
        String names = pref.getString("NAMES", "");
        // Saved hosts come from the HOSTS preferences as one comma-separated NAMES string, and a
        // leading comma is dropped first. Example: ",a.example,b.example" gives a.example at index
        // 4 and b.example at index 5.
        if (!names.equals("")) {
            String n;
            if (names.startsWith(",")) {
                n = names.substring(1, names.length());
            } else {
                n = names;
            }
            for (String entry : n.split(",")) {
                if (entry != null) {
                    this.hostList.add(new HostEntry(entry, 2));
                }
            }
        }
        // index2 is both the list position and the index handed to each row's listeners, so every
        // row maps back to its hostList entry.
        while (index2 < this.hostList.size()) {
            View v;
            HostEntry entry2;
            EditText et;
            TextView tv;
            entry2 = (HostEntry) this.hostList.get(index2);
            // Type 1 gets an edit row showing the address as a hint, type 2 gets a text row with a
            // delete button, and any other type gets a "label [address]" row.
            if (entry2.isEditable()) {
                v = getActivity().getLayoutInflater().inflate(R.layout.host_select_edit_item, null);
                et = (EditText) v.findViewById(R.id.hostname_edittext);
                this.views.add(et);
                et.setHint(entry2.address);
                et.setHintTextColor(Color.rgb(64, 64, 64));
                et.setOnTouchListener(new HostEditTouchListener(this, et, index2));
                et.setOnFocusChangeListener(new HostEditFocusListener(this, et));
                // The watcher writes typed text into entry2.address, which DecisionClickListener
                // later reads.
                et.addTextChangedListener(new HostTextWatcher(this, entry2));
                this.editTexts.add(et);
            } else if (entry2.type == 2) {
                v = getActivity().getLayoutInflater().inflate(R.layout.host_select_additional_item, null);
                TextView tvWork = (TextView) v.findViewById(R.id.hostname_text);
                this.views.add(tvWork);
                tvWork.setText(entry2.address);
                tvWork.setOnClickListener(new AdditionalHostClickListener(this, index2));
                ((Button) v.findViewById(R.id.delete_button)).setOnClickListener(new DeleteHostClickListener(this, v, index2, pref, entry2));
            } else {
                v = getActivity().getLayoutInflater().inflate(R.layout.host_select_item, null);
                tv = (TextView) v.findViewById(R.id.hostname_text);
                this.views.add(tv);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setText(entry2.label + " [" + entry2.address + "]");
                tv.setOnClickListener(new HostItemClickListener(this, index2));
                // The production row is built but set GONE, and it is recorded in hiddenViews.
                if ("prod.server.example".equals(entry2.address)) {
                    this.hiddenViews.add(v);
                    v.setVisibility(View.GONE);
                }
            }
            lv.addView(v);

            index2 += 1;
        }
        // The skill and port boxes start from the MSITEM and ADP flags in COMMIT, while the
        // don't-show box starts unchecked. Tapping the text beside each box toggles that box.
        CheckBox check = (CheckBox) getActivity().findViewById(R.id.dont_show_next_time_checkbox);
        check.setOnCheckedChangeListener(new DontShowCheckedListener(this));
        CheckBox skillCheckBox = (CheckBox) getActivity().findViewById(R.id.mobatoy_skill_item_check_box);
        if (isMsItemEnabled(getActivity())) {
            skillCheckBox.setChecked(true);
        }
        CheckBox addportCheckBox = (CheckBox) getActivity().findViewById(R.id.add_port_checkbox);
        if (isAddPortEnabled(getActivity())) {
            addportCheckBox.setChecked(true);
        }
        ((TextView) getActivity().findViewById(R.id.dont_show_next_time_checkbox_text)).setOnClickListener(new ToggleDontShowClickListener(this, check));
        ((TextView) getActivity().findViewById(R.id.mobatoy_skill_item_text)).setOnClickListener(new ToggleSkillItemClickListener(this, skillCheckBox));
        ((TextView) getActivity().findViewById(R.id.add_port_checkbox_text)).setOnClickListener(new TogglePortClickListener(this, addportCheckBox));
        ((Button) getActivity().findViewById(R.id.decision_button)).setOnClickListener(new DecisionClickListener(this, isMock));
        // Mock mode shows the three app fields and fills them from preferences. Otherwise their
        // containers are hidden, and DecisionClickListener reads the fields only in mock mode.
        if (isMock) {
            setupSavedField(R.id.appli_id_edit_text, "APID", R.id.appli_id_edit_checkbox);
            setupSavedField(R.id.appli_version_edit_text, "APVC", R.id.appli_version_edit_checkbox);
            setupSavedField(R.id.muid_edit_text, "MUID", R.id.muid_edit_checkbox);
        } else {
            getActivity().findViewById(R.id.appli_id_edit_top).setVisibility(View.GONE);
            getActivity().findViewById(R.id.appli_version_edit_top).setVisibility(View.GONE);
            getActivity().findViewById(R.id.muid_edit_top).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Removes the detector added in onActivityCreated; the field is null in mock mode.
        GestureDetector gestureDetector = this.gestureDetector;
        if (gestureDetector != null) {
            M777Activity activity = (M777Activity)getActivity();
            activity.gestureDetectors.remove(gestureDetector);
            new StringBuilder("M777Activity#removeGestureDetector obj:").append(gestureDetector);
        }
    }
}
