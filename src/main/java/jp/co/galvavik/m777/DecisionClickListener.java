/*
 * Runs when the decision button is pressed. It hides the keyboard, puts the chosen host and the
 * option checkboxes into a Bundle, sorts the request into a type and opens a confirmation dialog
 * built from that bundle. The row listeners write selectedIndex, which picks the entry from the
 * fragment's hostList, whose positions match the row indices. In mock mode three extra text fields
 * are also read, each only when its checkbox is ticked and its text is non-empty.
 */
package jp.co.galvavik.m777;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import jp.co.galvavik.m777.util.AppLauncher;

final class DecisionClickListener implements View.OnClickListener {
    final boolean isMock;
    final HostSelectFragment fragment;

    DecisionClickListener(HostSelectFragment fragment, boolean isMock) {
        this.fragment = fragment;
        this.isMock = isMock;
    }

    @Override
    public final void onClick(View view) {
        final Context context = fragment.getActivity();
        final InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
        final IBinder windowToken = fragment.hostSelectLayout.getWindowToken();
        // Flag 2 is HIDE_NOT_ALWAYS, so a keyboard the user forced open stays showing.
        imm.hideSoftInputFromWindow(windowToken, 2);

        for (EditText editText : fragment.editTexts) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();
        }
        final Bundle bundle = new Bundle();
        if (isMock) {
            final EditText appli_id_edit_text = (EditText)fragment.getActivity().findViewById(R.id.appli_id_edit_text);
            final CheckBox appli_id_edit_checkbox = (CheckBox)fragment.getActivity().findViewById(R.id.appli_id_edit_checkbox);
            final boolean appliIdChk = appli_id_edit_checkbox.isChecked();

            final EditText appli_version_edit_text = (EditText)fragment.getActivity().findViewById(R.id.appli_version_edit_text);
            final CheckBox appli_version_edit_checkbox = (CheckBox)fragment.getActivity().findViewById(R.id.appli_version_edit_checkbox);
            final boolean appliVersionChk = appli_version_edit_checkbox.isChecked();

            final EditText muid_edit_text = (EditText)fragment.getActivity().findViewById(R.id.muid_edit_text);
            final CheckBox muid_edit_checkbox = (CheckBox)fragment.getActivity().findViewById(R.id.muid_edit_checkbox);
            final boolean muidChk = muid_edit_checkbox.isChecked();

            // A key is added only for a ticked, non-empty field, so the dialog lists only those
            // lines; text in an unticked field is ignored.
            if (appliIdChk) {
                final String appliId = appli_id_edit_text.getText().toString();
                if ((appliId != null) && (!appliId.equals(""))) {
                    bundle.putString("APPLIID", appliId);
                }
            }
            if (appliVersionChk) {
                 final String appliVersionCode = appli_version_edit_text.getText().toString();
                if ((appliVersionCode != null) && (!appliVersionCode.equals(""))) {
                    bundle.putString("APPLIVERSION", appliVersionCode);
                }
            }
            if (muidChk)
            {
                final String muid = muid_edit_text.getText().toString();
                if ((muid != null) && (!muid.equals(""))) {
                    bundle.putString("MUID", muid);
                }
            }
        }

        String host = null;
        int index = fragment.selectedIndex;

        // TYPE code sent to the dialog: 0 starts with the app default host, 1 connects to the
        // chosen host, and 2 shows an error with only a close button.
        int i = 0;
        String msg = null;

        if (index != -1) {
            final HostSelectFragment.HostEntry entry = (HostSelectFragment.HostEntry) fragment.hostList.get(fragment.selectedIndex);
            msg = "Connect to the " + entry.address + "?";
            host = entry.address;
            // Only the free-text row is editable. Its address is whatever HostTextWatcher last
            // stored, and typing the production host there is refused as type 2.
            if (entry.isEditable()) {
                bundle.putBoolean("EDIT", true);
                if (host.startsWith("prod.server.example")) {
                    msg = "INVALID INPUT HOST.";
                    i = 2;
                    host = null;
                } else {
                    i = 1;
                }
            } else {
                i = 1;
            }
        } else {
            msg = "Start with the APP default setting?\n(" + AppLauncher.getHost() + ")";
        }
        // i is tested first, so host is never null when startsWith runs: type 0 leaves host null
        // and the type 2 branch has already nulled it. An editable row left at its hint, with
        // address "please input host", ends as type 2 with the message PLEASE INPUT HOST.
        if ((i == 1) && (host.startsWith("please input host"))) {
            msg = "PLEASE INPUT HOST.";
            i = 2;
            host = null;
        }
        bundle.putInt("TYPE", i);
        bundle.putString("MSG", msg);
        // HOST is left out for types 0 and 2, so the dialog reads null for it.
        if (host != null)
        {
            bundle.putString("HOST", host);
        }

        // The checkbox states are copied for every type, errors included. The dialog shows the
        // option lines only for types 0 and 1, and the port line only for type 1.
        final CheckBox don_show_next_time_checkbox = (CheckBox) fragment.getActivity().findViewById(R.id.dont_show_next_time_checkbox);
        final CheckBox mobatoy_skill_item_check_box = (CheckBox) fragment.getActivity().findViewById(R.id.mobatoy_skill_item_check_box);
        final CheckBox add_port_checkbox = (CheckBox) fragment.getActivity().findViewById(R.id.add_port_checkbox);
        bundle.putBoolean("BOX", don_show_next_time_checkbox.isChecked());
        bundle.putBoolean("ADDPORT", add_port_checkbox.isChecked());
        bundle.putBoolean("MSI", mobatoy_skill_item_check_box.isChecked());

        final HostSelectFragment.ConfirmDialogFragment confirmDialogFragment = HostSelectFragment.ConfirmDialogFragment.newInstance(bundle);
        final FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
        confirmDialogFragment.show(fragmentManager, "confirm");
    }
}
