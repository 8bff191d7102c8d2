/*
 * Attached to the don't-show checkbox; its callback changes no state. DecisionClickListener reads
 * the box's value when the decision button is pressed.
 */
package jp.co.galvavik.m777;

import android.widget.CompoundButton;

final class DontShowCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final HostSelectFragment fragment;

    DontShowCheckedListener(HostSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
