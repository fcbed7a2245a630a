/*
 * Cancel button of the VPN permission dialog: like dismissing the dialog, it sets userCancelled
 * and notifies all waiters on the task's lock, which ends the background wait.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class VpnNegativeClickListener implements DialogInterface.OnClickListener {
    final VpnPermissionTask task;

    VpnNegativeClickListener(VpnPermissionTask vpnPermissionTask) {
        this.task = vpnPermissionTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.task.userCancelled = true;
        synchronized (this.task.lock) {
            this.task.lock.notifyAll();
        }
    }
}
