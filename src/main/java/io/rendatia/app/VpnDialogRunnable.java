/*
 * Runnable that builds and shows the task's VPN permission dialog for the given activity; the task
 * posts it to the UI thread.
 */
package io.rendatia.app;

import android.app.Activity;

class VpnDialogRunnable implements Runnable {
    final VpnPermissionTask task;
    final Activity activity;

    VpnDialogRunnable(VpnPermissionTask vpnPermissionTask, Activity activity) {
        this.task = vpnPermissionTask;
        this.activity = activity;
    }

    @Override
    public void run() {
        this.task.buildPermissionDialog(this.activity);
    }
}
