/*
 * Lets a tap on the text beside the skill-item checkbox flip that box; DecisionClickListener reads
 * the new value.
 */
package jp.co.galvavik.m777;

import android.view.View;
import android.widget.CheckBox;

final class ToggleSkillItemClickListener implements View.OnClickListener {
    final CheckBox checkBox;
    final HostSelectFragment fragment;

    ToggleSkillItemClickListener(HostSelectFragment fragment, CheckBox checkBox) {
        this.fragment = fragment;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        final boolean isChecked = checkBox.isChecked();
        this.checkBox.setChecked(!isChecked);
    }
}
