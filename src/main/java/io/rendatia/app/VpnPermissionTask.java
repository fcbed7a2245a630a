package io.rendatia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Blocks a worker thread until VPN permission is granted or the dialog is cancelled. The item is
 * then routed on the UI thread.
 */
class VpnPermissionTask extends AsyncTask<Void, Void, Void> {
    /**
     * These flags are written by dialog listeners on the UI thread and read by the worker after
     * lock wakes it.
     */
    boolean userCancelled;
    boolean waiting;
    final AppItem target;
    final Activity activity;
    final String apkId;
    final Object lock = new Object();

    VpnPermissionTask(AppItem appItem, Activity activity, String apkId) {
        this.target = appItem;
        this.activity = activity;
        this.apkId = apkId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // repeat while the user chose to grant the VPN permission from the dialog
        boolean retry = true;
        while (retry) {
            retry = !waitForUserChoice();
        }
        // Cancelling, or a service that is both connected and routing, skips the wait. Otherwise
        // up to 10 s are given for svcConnectedLock to be signalled, and an interrupt ends that early.
        if (this.userCancelled || (this.target.activity.appState.isSet(AppStateStore.svcConnected) && this.target.activity.appState.isSet(AppStateStore.svcRouting))) {
            return null;
        }
        try {
            synchronized (this.target.activity.svcConnectedLock) {
                this.target.activity.svcConnectedLock.wait(10000L);
            }
        } catch (InterruptedException e) {
        }
        return null;
    }

    /**
     * If vpnGranted is not set, first waits on vpnLock. If it is still unset after that, it
     * shows the dialog and blocks on lock. Returns false only after the positive button, which
     * starts another round.
     */
    private boolean waitForUserChoice() {
        this.waiting = true;
        if (!this.target.activity.config.isSet(AppConfig.vpnGranted)) {
            try {
                synchronized (browser_activity.vpnLock) {
                    browser_activity.vpnLock.wait();
                }
            } catch (InterruptedException e) {
            }
        }
        if (!this.target.activity.config.isSet(AppConfig.vpnGranted)) {
            // The dialog is built on the UI thread while this thread blocks until one of the three
            // listeners notifies lock (posted under lock, so no notify comes before the wait).
            try {
                synchronized (this.lock) {
                    showPermissionDialog(this.activity);
                    this.lock.wait();
                }
            } catch (InterruptedException e) {
            }
        }
        return this.waiting;
    }

    private void showPermissionDialog(Activity activity) {
        activity.runOnUiThread(new VpnDialogRunnable(this, activity));
    }

    final void buildPermissionDialog(Activity activity) {
        // A finishing activity gets no dialog: that counts as cancelled, which notifies lock.
        if (!activity.isFinishing()) {
            String accept = this.target.activity.resString(R.string.btn_vpn_create);
            String request = this.target.activity.resString(R.string.vpn_not_granted);
            String title = this.target.activity.resString(R.string.cant_open_vpn);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(request);
            builder.setPositiveButton(accept, new VpnPositiveClickListener(this, activity));
            builder.setNegativeButton(this.target.activity.resString(R.string._cancel), new VpnNegativeClickListener(this));
            builder.setOnCancelListener(new VpnCancelListener(this));
            builder.create().show();
        } else
            new VpnCancelListener(this).onCancel(null);
    }

    @Override
    protected void onPostExecute(Void result) {
        if (this.userCancelled) {
            this.target.setState(DownloadState.INIT);
            this.target.activity.refreshUi();
            this.target.activity.config.setFlag(AppConfig.holaOn);
            this.target.activity.config.setFlag(AppConfig.unblocker);
            return;
        }
        Map<String, String> properties = new HashMap<>();
        properties.put("apk id", this.target.apkId);
        // A non-empty siteUrl opens that site. An installed apkId goes to installApk, and an
        // empty download URL to downloadApk. Otherwise the item is rebound from stored config,
        // unless usePlaySite is set below API 19.
        if (!this.target.siteUrl.isEmpty()) {
            this.target.setState(DownloadState.INIT);
            util.openUrl(this.target.activity, this.target.siteUrl);
            this.target.activity.config.storeValue(AppConfig.openedApk, this.target.apkId);
        } else if (util.isInstalled(this.target.activity, this.apkId)) {
            this.target.setState(DownloadState.INIT);
            util.installApk(this.target.activity, this.apkId, this.target.clickSource);
            this.target.activity.onAppSelected(this.target);
            this.target.activity.config.storeValue(AppConfig.openedApk, this.apkId);
            this.target.activity.refreshUi();
        } else if (this.target.downloadUrl.isEmpty()) {
            this.target.setState(DownloadState.INIT);
            util.downloadApk(this.target.activity, this.apkId);
        } else if (!this.target.activity.config.isSet(AppConfig.usePlaySite) || util.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
            this.target.rebind(this.target.activity.apkUrls.getDisplayName(this.apkId), this.apkId);
        } else {
            util.openUrl(this.target.activity, "https://play.google.com/store/apps/details?id=" + this.target.apkId);
            this.target.activity.config.storeValue(AppConfig.openedApk, this.target.apkId);
        }
    }
}
