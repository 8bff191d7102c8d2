/*
 * Removes a saved host. It hides the keyboard and field focus as the other listeners do, hides the
 * whole row and clears the selection if it pointed at this row. It then deletes the address from
 * the comma-separated NAMES string in the preferences it was given. The entry stays in the
 * fragment's hostList, so the indices of the other rows stay valid.
 */
package jp.co.galvavik.m777;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class DeleteHostClickListener implements View.OnClickListener {
    final View view;
    final int index;
    final SharedPreferences pref;
    final HostSelectFragment.HostEntry hostEntry;
    final HostSelectFragment fragment;

    DeleteHostClickListener(HostSelectFragment fragment, View view, int index, SharedPreferences pref, HostSelectFragment.HostEntry hostEntry) {
        this.view = view;
        this.index = index;
        this.pref = pref;
        this.hostEntry = hostEntry;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        final Context context = fragment.getActivity();
        final InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
        final IBinder windowToken = fragment.hostSelectLayout.getWindowToken();
        imm.hideSoftInputFromWindow(windowToken, 2);
        for (EditText editText : fragment.editTexts) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();
        }
        this.view.setVisibility(View.GONE);
        if (fragment.selectedIndex == this.index) {
            fragment.selectedIndex = -1;
        }
        String names = this.pref.getString("NAMES", "");
        if (!names.equals("")) {
            // Example: deleting b from "a,b,c" gives "a,,c" and then "a,c". Deleting a from ",a"
            // leaves ",", which the length check below turns into an empty string. A leading comma
            // left by removing the first name is stripped when the list is loaded.
            names = names.replace(this.hostEntry.address, "").replace(",,", ",");
            if (names.length() == 1) {
                names = "";
            }
            final SharedPreferences.Editor editor = this.pref.edit();
            editor.putString("NAMES", names);
            editor.apply();

            new StringBuilder("DELETE SAVE Preference : ").append(this.hostEntry.address).append(", PREF:").append(names);
        }
    }
}
