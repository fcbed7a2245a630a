/*
 * Handles the open button of the unblock screen for the current item, and does nothing when no
 * item is set.
 */
package io.rendatia.app;

import android.support.v4.app.ActivityCompat;
import android.view.View;

class UnblockOpenClickListener implements View.OnClickListener {
    final unblock_activity activity;

    UnblockOpenClickListener(unblock_activity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View view) {
        if (unblock_activity.current == null)
            return;
        // && binds tighter than ||, so the activity finishes for any DefaultCountrySetup item and
        // for an InstallClickItem only when its app is not installed.
        if (unblock_activity.current instanceof DefaultCountrySetup ||
            !util.isPackageInstalled(activity, unblock_activity.current.apkId) &&
            unblock_activity.current instanceof InstallClickItem)
            ActivityCompat.finishAfterTransition(activity);
        // Runs in every case, after any finish request above.
        unblock_activity.current.handleClick(activity.source, activity);
        util.sendPerr("unblock_activity_open_click", "");
        activity.refresh();
    }
}
