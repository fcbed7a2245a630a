/*
 * Represents one app entry and runs its click-to-install flow. handleClick either defers to an
 * upgrade dialog, cancels a running download, or submits a country rule with a
 * RulePermissionCallback; runInstallTask then starts VpnPermissionTask. The constructor resolves
 * downloadUrl from apkId and at once reattaches to any download the shared downloader already has
 * for that URL. ProgressPoller reposts itself on the activity's uiHandler to track progress, and
 * DownloadCompleteListener stores localApkPath and calls openOrInstall. All state changes go
 * through setState so the activity redraws.
 */
package io.rendatia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;

public class AppItem {
    public int position;
    public String apkId;
    public String iconUrl;
    public String country;
    public String siteUrl;
    public String title;
    public View view;
    public String group;
    /**
     * Set by cancelDownload and cleared by startDownload; DownloadCompleteListener skips its
     * failure toast while it is true.
     */
    public boolean cancelled;
    public boolean installable;
    public DownloadState state;
    /**
     * Set when the user leaves for the unknown-sources settings; onResumeCheck consumes it once.
     */
    public boolean awaitingUnknownSources;
    public int progress;
    final browser_activity activity;
    String localApkPath;
    Runnable progressRunnable;
    /**
     * Id from downloader.enqueue. A value of 0 means no download, and ProgressPoller then skips
     * querying; -1 is an enqueue failure.
     */
    long downloadId;
    DownloadManager downloadManager;
    private DownloadCallback downloadListener;
    String downloadUrl;
    String logPrefix;
    String clickSource;
    private int clickCount;
    private NotWorkingHelper helpPopup;

    /**
     * A negative position keeps the title as given; any other position localizes it. The URL,
     * manager, listener and poller are set before restoreDownloadState, because that call may
     * enqueue and start polling right away.
     */
    public AppItem(browser_activity activity, int position, String title, String apkId, String group, String iconUrl, String country, String siteUrl, boolean installable) {
        this.activity = activity;
        this.position = position;
        this.title = position >= 0 ? activity.localize(title) : title;
        this.apkId = apkId;
        this.group = group;
        this.iconUrl = iconUrl;
        this.country = country;
        this.siteUrl = siteUrl;
        this.installable = installable;
        this.helpPopup = new NotWorkingHelper("{\"apk_id\": \"" + apkId + "\"}", activity.resString(R.string.having_problems_with) + " " + this.title + "?");
        this.downloadUrl = activity.apkUrls.getDownloadLink(this.apkId);
        this.downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        this.downloadListener = new DownloadCompleteListener(this, activity);
        this.progressRunnable = new ProgressPoller(this, activity);
        restoreDownloadState();
    }

    public void setState(DownloadState state) {
        this.state = state;
        activity.refreshUi();
    }

    private void promptUnknownSources() {
        browser_activity.log(7, "apk_unknown_btn click");
        util.logEvent(logPrefix + "unknown_click", apkId);
        activity.promptUnknownSources(this);
    }

    /**
     * If a download is already running, this only re-asserts DOWNLOADING. Polling starts before
     * the enqueue result is checked. With 0 (download manager disabled) the poller stays scheduled
     * and idles, because the id is 0. With -1 (no download directory) the poller is removed. Only
     * other ids reach DOWNLOADING.
     */
    final void startDownload() {
        util.logEvent(logPrefix + "dl_start", apkId);
        cancelled = false;
        if (state == DownloadState.DOWNLOADING) {
            setState(DownloadState.DOWNLOADING);
            activity.refreshUi();
            return;
        }
        downloadId = activity.downloader.enqueue(downloadUrl, apkId, activity.resString(R.string.apk_dl_notify), apkId, downloadListener);
        util.logWithLevel(5, logPrefix + "debug_download_apk_added", apkId + " " + downloadId, "");
        // Reset so that the poller's no-row branch can raise it to 25 on its first tick.
        progress = 0;
        activity.runOnUiThread(progressRunnable);
        if (downloadId == 0) {
            util.showToast(activity.currentActivity(), activity.resString(R.string.download_manager_disabled));
            util.logEvent("download_manager_disable", "");
            activity.refreshUi();
            return;
        }
        if (downloadId == -1) {
            util.showToast(activity.currentActivity(), activity.resString(R.string.cant_download_file));
            util.logEvent("cant_create_dir_download", "");
            activity.uiHandler.removeCallbacks(progressRunnable);
            activity.refreshUi();
            return;
        }
        setState(DownloadState.DOWNLOADING);
        activity.refreshUi();
    }

    /**
     * cancelled is set first so that a later failure report shows no toast; then polling stops,
     * the download is removed and the item returns to INIT.
     */
    private void cancelDownload() {
        util.logEvent(logPrefix + "dl_cancel", apkId);
        cancelled = true;
        activity.uiHandler.removeCallbacks(progressRunnable);
        activity.downloader.removeDownload(downloadId);
        util.logWithLevel(5, logPrefix + "debug_cancel_download_removed", apkId + " " + downloadId, "");
        setState(DownloadState.INIT);
        activity.refreshUi();
    }

    /**
     * An installed package is opened and appended to openedApk. Otherwise a downloaded file at
     * localApkPath goes to the installer. With neither, only an event is logged.
     */
    final void openOrInstall() {
        if (util.isInstalled(activity, apkId)) {
            setState(DownloadState.INIT);
            util.openApp(activity, apkId);
            activity.config.appendValue(AppConfig.openedApk, apkId);
        } else if (localApkPath != null && !localApkPath.isEmpty()) {
            browser_activity.log(5, "installing " + localApkPath);
            util.logEvent(logPrefix + "install_start", apkId);
            util.installApk(activity, localApkPath);
        } else
            util.logEvent("install_no_path", "missing apk local path");
    }

    /**
     * Repoints the item at another package: it sets a new URL and the install log prefix and drops
     * the download id. The unknown-sources check then runs before reattaching to a download
     * already known for the new URL.
     */
    public void rebind(String displayName, String newId) {
        apkId = newId;
        downloadUrl = activity.apkUrls.getDownloadLink(apkId);
        logPrefix = "apk_install_";
        resetState();
        util.logEvent(logPrefix + "start", apkId + " " + displayName);
        checkUnknownSources();
        restoreDownloadState();
    }

    public void resetState() {
        setState(DownloadState.INIT);
        downloadId = 0;
        util.logWithLevel(5, logPrefix + "debug_refresh_id_0", apkId + " " + downloadId, "");
    }

    /**
     * When the downloader already has this URL, the item enqueues it again to get an id bound to
     * downloadListener and restarts polling; otherwise it stays INIT.
     */
    private void restoreDownloadState() {
        setState(activity.downloader.hasUri(downloadUrl) ? DownloadState.DOWNLOADING : DownloadState.INIT);
        if (state == DownloadState.DOWNLOADING) {
            downloadId = activity.downloader.enqueue(downloadUrl, apkId, activity.resString(R.string.apk_dl_notify), apkId, downloadListener);
            util.logWithLevel(5, logPrefix + "debug_init_dl_state_added", apkId + " " + downloadId, "");
            activity.runOnUiThread(progressRunnable);
        }
    }

    /**
     * Acts only for packages that are not installed. With unknown sources off, the item is reset
     * and the user is prompted. With them on and no download running, a RefreshRunnable is posted
     * to the foreground activity, if there is one.
     */
    public void checkUnknownSources() {
        boolean unknownSourcesEnabled = util.unknownSourcesEnabled(activity);
        if (!util.isInstalled(activity, apkId)) {
            if (!unknownSourcesEnabled) {
                util.logEvent(logPrefix + "unknown_start", apkId);
                resetState();
                promptUnknownSources();
            } else
                util.logEvent(logPrefix + "unknown_end", apkId + " unknown sources enabled");
            if (unknownSourcesEnabled && state != DownloadState.DOWNLOADING) {
                Activity currentActivity = activity.currentActivity();
                if (currentActivity != null)
                    currentActivity.runOnUiThread(new RefreshRunnable(this));
            }
        }
    }

    /**
     * The flag is cleared before checking, so each trip to settings triggers at most one recheck,
     * and only if the setting is now on.
     */
    public void onResumeCheck() {
        if (activity.actionTarget == ActionTarget.APP) // back from Get Premium's store page
            activity.refreshBilling(false);
        if (awaitingUnknownSources) {
            awaitingUnknownSources = false;
            if (util.unknownSourcesEnabled(activity))
                checkUnknownSources();
        }
    }

    /**
     * A limited user without unlimited only records APP as the pending action and sees the upgrade
     * dialog. Otherwise the click is counted and logged. A downloading item is cancelled, and an
     * offline device gets a dialog. Else the state becomes PRE_DOWNLOAD or OPENING before the rule
     * is submitted.
     */
    public void handleClick(String url, Activity screen) {
        if (util.isLimited(activity) && !activity.unlimited) {
            activity.pendingAction = ActionTarget.APP;
            activity.showUpgradeDialog(screen);
        } else {
            clickSource = url;
            clickCount++;
            util.logStat(5, "user_click_group_" + group, "{clicks: \"" + clickCount + "\", state: \"" + activity.stateName(state) + "\"}");
            helpPopup.onNotWorkingClick(screen);
            if (state == DownloadState.DOWNLOADING) {
                cancelDownload();
                activity.reportAction("cancelling install app", apkId);
                return;
            }
            if (!util.isOnline(screen)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(screen);
                builder.setIcon(R.drawable.app_hola);
                builder.setTitle("Nimbus");
                builder.setMessage(R.string.no_internet_connection_is_available);
                builder.setPositiveButton(R.string.ok, new NoInternetDismissListener(this));
                builder.create().show();
                return;
            }

            boolean installed = util.isInstalled(activity, apkId);
            // Cleared after one report, so first_usage_unblocker is logged only on the first
            // qualifying click.
            if (activity.config.getBoolean(AppConfig.sendFirstUsage)) {
                util.logEvent("first_usage_unblocker",
                        "{\"apk_id\": " + apkId + ", \"action\": " + (installed ? "open" : "install") + "}");
                activity.config.putBoolean(AppConfig.sendFirstUsage, false);
            }
            // PRE_DOWNLOAD only for an item with no site URL that is not installed; otherwise
            // OPENING.
            setState(siteUrl.isEmpty() && !installed ? DownloadState.PRE_DOWNLOAD : DownloadState.OPENING);

            // Country precedence: the apk's saved rule country, then the item's country, then
            // browserCountry, then "us". Example: no saved rule, country "" and browserCountry ""
            // give "us"; country "gb" gives "gb" whatever browserCountry holds.
            String savedCountry = activity.rules.getApkCountry(apkId);
            String countryCode;
            if (savedCountry != null) {
                countryCode = savedCountry;
            } else {
                countryCode = activity.config.getString(AppConfig.browserCountry);
                if (country.isEmpty()) {
                    if (countryCode.isEmpty())
                        countryCode = "us";
                } else
                    countryCode = country;
            }
            if (state == DownloadState.OPENING)
                activity.reportAction("openning app " + group, apkId);
            else if (state == DownloadState.PRE_DOWNLOAD)
                activity.reportAction("installing app " + group, apkId);
            activity.config.putBoolean(AppConfig.holaOn, true);
            activity.config.putBoolean(AppConfig.unblocker, true);
            AppRule rule = new AppRule(countryCode);
            downloadAndInstall(screen, apkId, rule, savedCountry);
        }
    }

    /**
     * The rule is stored locally before the remote request, whose RulePermissionCallback gets the
     * saved country to continue the flow.
     */
    private void downloadAndInstall(Activity screen, String pack, AppRule rule, String savedCountry) {
        activity.rules.setApkRuleLocally(pack, rule.name, true);
        activity.rules.setApkRule(pack, pack, rule.name, true, new RulePermissionCallback(this, pack, savedCountry, rule, screen), activity.rulesHandler);
    }

    /**
     * Prepares the VPN for the screen and sets vpnNeeded before VpnPermissionTask starts for the
     * package.
     */
    final void runInstallTask(Activity screen, AppRule rule, String apkId) {
        this.activity.vpnHelper.prepare(screen);
        this.activity.config.putBoolean(AppConfig.vpnNeeded, true);
        new VpnPermissionTask(this, screen, apkId).execute();
    }
}
