/*
 * Click listener that closes the activity menu on any click of its view.
 */
package io.rendatia.app;

import android.view.View;

class CloseMenuClickListener implements View.OnClickListener {
    final browser_activity activity;

    CloseMenuClickListener(browser_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeMenu();
    }
}
