/*
 * Receives system broadcasts, translates them into stored settings and state flags, and starts or
 * stops the service. Covered events include boot, shutdown, package changes, storage mounts,
 * power, screen, connectivity, calls and battery. onReceive sets up util, skips everything when
 * util reports it is disabled, dispatches the action in handleIntent, and always tears util down
 * again. Package broadcasts first rebuild the shared list of VPN apps. They then queue a
 * VpnCheckTask on the single-thread executor, which checks the changed package against that list.
 */
package io.rendatia.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class bcast_recv extends BroadcastReceiver {
    /**
     * A single thread runs the VPN checks one at a time, in the order the broadcasts arrived.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private static int log(int prio, String msg) {
        return util.log("bcast_recv", prio, msg);
    }

    /**
     * Returns 0 when handled and -1 for an upgrade of another package. An unsupported action
     * returns log's value. onReceive ignores the result.
     */
    private int handleIntent(Context context, Intent intent) {
        AppConfig prefs = new AppConfig(context);
        AppStateStore status = new AppStateStore(context);
        States states = new States(context);
        String action = intent.getAction();
        String actionData = intent.getDataString();
        // Battery broadcasts are left out of the log.
        if (!action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            log(5,
                "action " + action + (actionData == null ? "" : " "
                + actionData));
        }
        // The list is rebuilt before the switch below queues its VpnCheckTask, so the check sees
        // the current set of VPN apps.
        if (action.startsWith("android.intent.action.PACKAGE_"))
            findVpnPackages(context);
        if (action.equals(Intent.ACTION_SHUTDOWN)) {
            prefs.reset(AppConfig.vpnGranted);
            util.updateServiceState(context);
            svc.stop(context);
        } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            util.onBootCompleted(context, prefs);
            // Usage counters restart at zero after a reboot; lastUsageTs -1 marks that no usage
            // sample has been taken yet.
            prefs.set(AppConfig.mobileUsageSinceBoot, 0L);
            prefs.set(AppConfig.usageSinceBootApp, 0L);
            prefs.set(AppConfig.lastUsageTs, -1L);
            prefs.set(AppConfig.lastUsageBytes, 0L);
            prefs.set(AppConfig.sinceBoot3gBytes, 0L);
            prefs.reset(AppConfig.vpnGranted);
            svc.start(context);
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            // The counter is bumped on every install, so it changes each time any package is
            // added.
            status.set(AppStateStore.apkAddedStamp, status.getInt(AppStateStore
                .apkAddedStamp, 0) + 1);
            checkVpns(actionData,"installed");
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            checkVpns(actionData,"uninstalled");
        } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            if (actionData == null)
                return -1;
            checkVpns(actionData,"upgraded");
            // Other apps' upgrades stop here. For this app's own upgrade the GCM id is cleared, so
            // the next login fetches a new one.
            if (!actionData.equals("package:" + context.getPackageName()))
                return -1;
            prefs.reset(AppConfig.gcmId);
            svc.start(context);
        } else if (action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            prefs.reset(AppConfig.gcmId);
            svc.start(context);
        } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED) ||
          action.equals(Intent.ACTION_MEDIA_EJECT) ||
          action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            String workDirUri = "file://" + prefs.getString(AppConfig.workDir);
            String operUri = util.findWorkDirUri(context);
            if (operUri == null || operUri.equals(workDirUri))
                return 0;
            util.changeWorkDir(context, operUri);
            svc.start(context);
        } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
            states.set(States.onBattery, false);
        } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
            states.set(States.onBattery, true);
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            states.set(States.screenOn, false);
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            states.set(States.screenOn, true);
        } else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
            setResultCode(Activity.RESULT_OK);
        } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // With no active network both wifi and mobile become false.
            states.set(States.wifi, netInfo != null &&
                netInfo.getType() == ConnectivityManager.TYPE_WIFI);
            states.set(States.mobile, netInfo != null &&
                netInfo.getType() == ConnectivityManager.TYPE_MOBILE);
            util.onConnectivityChanged(context);
            util.updateServiceState(context);
            util.updatePeerState(context, prefs, states);
        } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            TelephonyManager telMan = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only the off-hook state counts as in a call; ringing does not.
            states.set(States.inCall,telMan.getCallState() ==
                TelephonyManager.CALL_STATE_OFFHOOK);
        } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // The cast applies before division, so 45 of 100 gives 0.45. A missing level or scale
            // gives -1.
            float batteryLevel = (level > -1 && scale > -1) ? (float) level / scale : -1;
            states.set(States.batteryLevel, batteryLevel);
            util.updatePeerState(context, prefs, states);
        } else {
            return log(3, "unsupported action " + action);
        }
        return 0;
    }

    /** The apps other than this one that offer a VpnService, added to those found before. */
    private static void findVpnPackages(Context context) {
        Set<String> found = new LinkedHashSet<>();
        if (browser_activity.vpnPackages != null)
            found.addAll(Arrays.asList(browser_activity.vpnPackages));
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(
                new Intent(VpnService.SERVICE_INTERFACE), 0))
            if (!info.serviceInfo.packageName.equals(context.getPackageName()))
                found.add(info.serviceInfo.packageName);
        browser_activity.vpnPackages = found.toArray(new String[0]);
    }

    private void checkVpns(String intentData,String type) {
        // A package broadcast with no data gets an event instead of a check.
        if (intentData == null) {
            util.reportEvent("check_vpns_id_null","");
        } else {
            executor.submit(new VpnCheckTask(this, intentData, type));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // util is torn down in finally, so it is released even when handleIntent throws or
            // util reports itself disabled.
            util.init(context);
            log(7, "started");
            if (util.isDisabled()) {
                return;
            }
            handleIntent(context, intent);
        } finally {
            log(7, "shutdown");
            util.uninit();
        }
    }
}
