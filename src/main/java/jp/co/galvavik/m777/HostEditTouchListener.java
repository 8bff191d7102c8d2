/*
 * On touch, makes the free-text host row focusable and focused and records its row index as the
 * selection. It then highlights the row, resets the other registered views and asks for the
 * keyboard.
 */
package jp.co.galvavik.m777;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class HostEditTouchListener implements View.OnTouchListener {
    private final EditText editText;
    private final int index;
    private final HostSelectFragment fragment;

    HostEditTouchListener(HostSelectFragment fragment, EditText editText, int index) {
        this.editText = editText;
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (editText.hashCode() != view.hashCode()) {
            return false;
        }
        this.editText.setFocusable(true);
        this.editText.setFocusableInTouchMode(true);
        this.editText.requestFocus();
        // Touching the field always selects its row; unlike the row click listeners, it never
        // toggles the selection off.
        fragment.selectedIndex = this.index;

        this.editText.setBackgroundColor(HostSelectFragment.colorSelected);
        for (View hostItem : fragment.views) {
            if (hostItem.hashCode() != this.editText.hashCode()) {
                hostItem.setBackgroundColor(HostSelectFragment.colorDefault);
            }
        }
        // Mode 4 is SOFT_INPUT_STATE_VISIBLE. Returning false keeps the field's normal touch
        // handling.
        fragment.getActivity().getWindow().setSoftInputMode(4);

        return false;
    }
}
