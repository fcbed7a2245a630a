/*
 * Toggles the unblocker setting when the switch changes and copies the new value into holaOn.
 */
package io.rendatia.app;

import android.widget.CompoundButton;

class AppsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final apps_set_frag owner;

    AppsSwitchListener(apps_set_frag owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton unused, boolean isChecked) {
        // The new value is the inverse of owner.isUnblockerEnabled(), not isChecked, so the switch
        // state and the setting can drift apart.
        owner.settings.set(AppConfig.unblocker, !owner.isUnblockerEnabled());
        owner.settings.set(AppConfig.holaOn, owner.settings.getBoolean(AppConfig.unblocker));
    }
}
