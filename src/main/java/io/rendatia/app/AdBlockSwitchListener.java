/*
 * Each toggle of the ad-block switch writes its new checked state as a boolean under "AdBlock"
 * through the fragment's shared editor, then applies it.
 */
package io.rendatia.app;

import android.widget.CompoundButton;

/**
 * Stores the ad-block switch.
 */
class AdBlockSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final web_set_frag fragment;

    AdBlockSwitchListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.editor.putBoolean("AdBlock", isChecked);
        fragment.editor.apply();
    }
}
