/*
 * Receives the outcome of an item's APK download. On success it stores the path and runs
 * openOrInstall, which installs the file unless the package is already present. On failure the
 * item becomes DOWNLOAD_FAILED, with a toast unless the user cancelled. In both cases polling
 * stops.
 */
package io.rendatia.app;

class DownloadCompleteListener implements DownloadCallback {
    final AppItem item;
    final browser_activity activity;

    DownloadCompleteListener(AppItem item, browser_activity activity) {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public void onFinished(String url, String path, boolean success) {
        browser_activity.log(5, "file downloaded " + (success ? "successfully" : "failed") + " url " + url + " path " + path);
        util.logWithLevel(5, item.logPrefix + "debug_cb", item.apkId + " " + item.downloadId + " " + success, "");
        if (success) {
            item.localApkPath = path;
            item.setState(DownloadState.INIT);
            item.openOrInstall();
        } else {
            if (!item.cancelled)
                util.showToast(item.activity, "Failed downloading " + item.apkId);
            item.setState(DownloadState.DOWNLOAD_FAILED);
        }
        item.activity.refreshUi();
        item.activity.uiHandler.removeCallbacks(item.progressRunnable);
    }
}
