/*
 * Packages a deferred request that, when run, has the given VPN manager show its permission dialog
 * on the given activity.
 */
package io.rendatia.app;

import android.app.Activity;

class VpnPrepareFailedRunnable implements Runnable {

	final Activity activity;
	final VpnManager manager;

	VpnPrepareFailedRunnable(VpnManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override public void run() {
		manager.showPermissionDialog(activity);
	}
}
