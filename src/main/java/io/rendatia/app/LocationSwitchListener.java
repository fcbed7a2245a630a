/*
 * Each toggle of the location switch writes its checked state as a boolean under "location"
 * through the fragment's shared editor, then applies it.
 */
package io.rendatia.app;

import android.widget.CompoundButton;

/**
 * Stores the location switch.
 */
class LocationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final web_set_frag fragment;

    LocationSwitchListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.editor.putBoolean("location", isChecked);
        fragment.editor.apply();
    }
}
