/*
 * Positive button of the VPN permission dialog. It clears waiting, asks vpnHelper to prepare for
 * the activity, and then wakes the background thread waiting on the task's lock.
 */
package io.rendatia.app;

import android.app.Activity;
import android.content.DialogInterface;

class VpnPositiveClickListener implements DialogInterface.OnClickListener {
    final VpnPermissionTask task;
    final Activity activity;

    VpnPositiveClickListener(VpnPermissionTask vpnPermissionTask, Activity activity) {
        this.task = vpnPermissionTask;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // With waiting false, waitForUserChoice returns false and the task runs another round of
        // waiting for the permission.
        this.task.waiting = false;
        this.task.target.activity.vpnHelper.prepare(this.activity);
        synchronized (this.task.lock) {
            this.task.lock.notifyAll();
        }
    }
}
