/*
 * Mirrors the free-text host field into its HostEntry: after each edit, the entry's address
 * becomes the full field text. The decision button then checks that address and sends it on. Only
 * afterTextChanged acts.
 */
package jp.co.galvavik.m777;

import android.text.Editable;
import android.text.TextWatcher;

final class HostTextWatcher implements TextWatcher {
    final HostSelectFragment.HostEntry hostEntry;
    final HostSelectFragment fragment;

    HostTextWatcher(HostSelectFragment fragment, HostSelectFragment.HostEntry hostEntry) {
        this.hostEntry = hostEntry;
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }


    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }


    @Override
    public final void afterTextChanged(Editable editable) {
        this.hostEntry.address = editable.toString();
    }
}
