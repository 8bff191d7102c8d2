/*
 * Shows the text cursor on one mock-mode input field while the field has focus and hides it when
 * focus leaves.
 */
package jp.co.galvavik.m777;

import android.view.View;
import android.widget.EditText;

final class EditTextFocusListener implements View.OnFocusChangeListener {
    private final EditText editText;
    private final HostSelectFragment fragment;

    EditTextFocusListener(HostSelectFragment fragment, EditText editText) {
        this.editText = editText;
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean focus) {
        // Ignores focus events from any view other than the field it was built for, matched by
        // hashCode.
        if (this.editText.hashCode() != view.hashCode()) {
            return;
        }

        if (focus) {
            editText.setCursorVisible(true);
        }
        else {
            editText.setCursorVisible(false);
        }
    }

}
