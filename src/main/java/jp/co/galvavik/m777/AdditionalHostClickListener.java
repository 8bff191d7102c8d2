/*
 * Handles a tap on a saved-host row. It selects or deselects that row in the shared fragment state
 * and repaints the row highlights. On selection it also drops the soft keyboard and the focus of
 * every edit field.
 */
package jp.co.galvavik.m777;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class AdditionalHostClickListener implements View.OnClickListener {
    final int index;
    final HostSelectFragment fragment;

    AdditionalHostClickListener(HostSelectFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // A second tap on the already selected row clears the selection to -1 and returns early,
        // so the keyboard and focus steps below run only when a row becomes selected.
        if (fragment.selectedIndex == index) {
            fragment.selectedIndex = -1;
            view.setBackgroundColor(HostSelectFragment.colorDefault);

            return;
        } else {
            fragment.selectedIndex = this.index;
            view.setBackgroundColor(HostSelectFragment.colorSelected);
            for (View hostView : fragment.views) {
                if (hostView.hashCode() != view.hashCode()) {
                    hostView.setBackgroundColor(HostSelectFragment.colorDefault);
                }
            }
        }
        final Context context = fragment.getActivity();
        final InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
        final IBinder windowToken = fragment.hostSelectLayout.getWindowToken();
        imm.hideSoftInputFromWindow(windowToken, 2);

        // Making the fields non-focusable stops them from taking focus back; the touch listeners
        // make a field focusable again when it is tapped.
        for (EditText editText : fragment.editTexts) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();
        }
    }
}
