/*
 * Closes the activity menu when a compound button becomes checked; a change to unchecked is
 * ignored, so only that transition acts.
 */
package io.rendatia.app;

import android.widget.CompoundButton;

class CloseMenuCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final browser_activity activity;

    CloseMenuCheckedListener(browser_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            activity.closeMenu();
    }
}
