/*
 * Handles a confirm button by passing the activity's current dialogChoice and the host activity to
 * confirmChoice, then dismissing the dialog.
 */
package io.rendatia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

class ConfirmDialogClickListener implements View.OnClickListener {
    final browser_activity activity;
    final Activity hostActivity;
    final AlertDialog dialog;

    ConfirmDialogClickListener(browser_activity activity, Activity hostActivity, AlertDialog dialog) {
        this.activity = activity;
        this.hostActivity = hostActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // dialogChoice is read at click time, not when the listener was built.
        activity.confirmChoice(activity.dialogChoice, hostActivity);
        dialog.dismiss();
    }
}
