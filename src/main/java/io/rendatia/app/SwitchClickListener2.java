/*
 * Same as SwitchClickListener: a click on another view flips the given switch.
 */
package io.rendatia.app;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

class SwitchClickListener2 implements View.OnClickListener {
    final apps_set_frag owner;
    final SwitchCompat switchView;

    SwitchClickListener2(apps_set_frag owner, SwitchCompat switchView) {
        this.owner = owner;
        this.switchView = switchView;
    }

    @Override
    public void onClick(View v) {
        // Its checked-change listener is fired by setChecked, so the state is saved there.
        switchView.setChecked(!switchView.isChecked());
    }
}
