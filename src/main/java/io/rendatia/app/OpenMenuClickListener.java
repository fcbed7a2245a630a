/*
 * Click listener that opens the activity menu on any click of its view.
 */
package io.rendatia.app;

import android.view.View;

class OpenMenuClickListener implements View.OnClickListener {
    final browser_activity activity;

    OpenMenuClickListener(browser_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openMenu();
    }
}
