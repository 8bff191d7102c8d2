/*
 * When touched, lets a mock-mode input field take focus and the keyboard. It highlights the field
 * and resets every other registered view to the default colour.
 */
package jp.co.galvavik.m777;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class EditTextTouchListener implements View.OnTouchListener {
    private final EditText editText;
    private final HostSelectFragment fragment;

    EditTextTouchListener(HostSelectFragment fragment, EditText editText) {
        this.editText = editText;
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

        // Unlike the free-text host row, this leaves selectedIndex unchanged.
        view.setBackgroundColor(HostSelectFragment.colorSelected);

        for (View hostView : fragment.views) {
            if (hostView.hashCode() != editText.hashCode()) {
                hostView.setBackgroundColor(HostSelectFragment.colorDefault);
            }
        }

        // Mode 4 is SOFT_INPUT_STATE_VISIBLE, which asks for the keyboard. Returning false lets
        // the field's own touch handling still place the cursor.
        fragment.getActivity().getWindow().setSoftInputMode(4);

        return false;
    }
}
