/*
 * Process-wide singleton that obtains VPN permission. prepare asks VpnService for a consent
 * intent. When none is needed it records the grant at once and returns 0; otherwise it launches
 * the system dialog with request code 0 and returns -1. prepareInProgress blocks repeat requests
 * until onVpnStarted clears it. If no activity can show the consent screen, a fallback dialog is
 * posted to the UI thread.
 */
package io.rendatia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

public class VpnManager {
	private Context context;
	private AppConfig prefs;
	private AppStateStore status;
	public boolean prepareInProgress;
	private static VpnManager instance;

	/**
	 * Created on the first call. The constructor keeps only the application context, so the static
	 * instance holds no activity.
	 */
	public static VpnManager getInstance(Context context) {
		if (instance == null)
			instance = new VpnManager(context);
		return instance;
	}

	private VpnManager(Context context) {
		this.context = context.getApplicationContext();
		prefs = new AppConfig(this.context);
		status = new AppStateStore(this.context);
	}

	public static int logEvent(int level, String msg) {
		return util.logTag("vpn_manager", level, msg);
	}

	public void onVpnStarted() {
		logEvent(7, "vpn success");
		prefs.setBoolean(AppConfig.vpnGranted, true);
		prepareInProgress = false;
		prefs.clearKey(AppConfig.vpnNeededStamp);
		prefs.setBoolean(AppConfig.vpnNeededStamp, true);
	}

	public int prepare(Activity activity) {
		int rc = requestPermission(activity);

		if (rc == 0)
			onVpnStarted();
		return rc;
    }

	private int requestPermission(Activity activity) {
		Intent intent;
		if (prepareInProgress)
			return -1;
		try {
			 intent = VpnService.prepare(activity);
		} catch(Exception e) {
			util.sendPerr("vpnservice_prepare_null", "prepare threw null " + e);
			return 0;
		}
		// A null intent means the permission is already held, per the VpnService contract.
		if (intent == null) {
			logEvent(6, "vpnservice no intent");
			return 0;
		}
		intent.setAction("vpn_prepare");
		logEvent(6, "vpnservice has intent");
		try {
			util.sendPerrAtLevel(5, "app_vpn_dialog_show", "sent intent for trust dialog");
			activity.startActivityForResult(intent, 0);
			// Set only after the launch succeeds, so a failed launch leaves later requests open.
			prepareInProgress = true;
			return -1;
		} catch (ActivityNotFoundException e) {
			util.sendPerr("app_vpn_dialog_show_failed", "startActivityForResult failed " + e);
			// no activity can handle the VPN consent intent
			activity.runOnUiThread(new VpnPrepareFailedRunnable(this, activity));
		}
		// Also reached after the fallback dialog is posted; returning -1 keeps prepare() from
		// recording a grant.
		return -1;
	}

	final void showPermissionDialog(Activity activity) {
		new AlertDialog.Builder(activity)
		.setCancelable(false)
		.setTitle(R.string.vpnTitle)
		.setMessage(R.string.vpnMessage)
		.setPositiveButton(R.string.ok,
			new VpnDialogDismissListener(this))
		.create().show();
	}
}
