/*
 * Makes the cursor of the free-text host field follow its focus: visible while focused, hidden
 * otherwise.
 */
package jp.co.galvavik.m777;

import android.view.View;
import android.widget.EditText;

final class HostEditFocusListener implements View.OnFocusChangeListener {
    final EditText editText;
    final HostSelectFragment fragment;

    HostEditFocusListener(HostSelectFragment fragment, EditText editText) {
        this.editText = editText;
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Events from any other view, matched by hashCode, are ignored.
        if (this.editText.hashCode() != view.hashCode()) {
            return;
        }
        if (hasFocus) {
            this.editText.setCursorVisible(true);
        }
        else {
            this.editText.setCursorVisible(false);
        }
    }
}
