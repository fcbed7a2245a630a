/*
 * When the permission dialog is cancelled, marks the task as cancelled and wakes every thread
 * waiting on its lock.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class VpnCancelListener implements DialogInterface.OnCancelListener {
    final VpnPermissionTask task;

    VpnCancelListener(VpnPermissionTask vpnPermissionTask) {
        this.task = vpnPermissionTask;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The flag is set before the notify, so the woken thread sees it once it holds the lock
        // again.
        this.task.userCancelled = true;
        synchronized (this.task.lock) {
            this.task.lock.notifyAll();
        }
    }
}
