/*
 * A tap on the host-select background hides the soft keyboard and takes focus and focusability
 * from every registered edit field. No field keeps a cursor until it is touched again.
 */
package jp.co.galvavik.m777;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideKeyboardClickListener implements View.OnClickListener {
    final HostSelectFragment fragment;

    HideKeyboardClickListener(HostSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        final Context context = fragment.getActivity();
        final InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
        final IBinder windowToken = fragment.hostSelectLayout.getWindowToken();
        // Needs hostSelectLayout, which onActivityCreated assigns before attaching this listener.
        // Flag 2 is HIDE_NOT_ALWAYS.
        imm.hideSoftInputFromWindow(windowToken, 2);

        for (final EditText editText : fragment.editTexts) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();
        }
    }
}
