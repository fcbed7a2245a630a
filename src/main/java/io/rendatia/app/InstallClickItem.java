package io.rendatia.app;

import android.app.Activity;

public class InstallClickItem extends AppItem {
    browser_activity activity2;

    @Override
    public void handleClick(String url, Activity activity) {
        activity2.request_focus(null);

        if (util.isInstalled(activity2, apkId)) {
            util.logEvent("ad_item_click_open", apkId);
            setState(DownloadState.INIT);
            util.launchApp(activity2, apkId, url);
            activity2.config.appendValue(AppConfig.openedApk, apkId);
            activity2.refreshUi();
        } else {
            util.logEvent("ad_item_click_install", apkId);
            if (!activity2.config.getString(AppConfig.browserCountry).isEmpty())
                activity2.config.putString(AppConfig.browserCountry, "");
            activity2.loadPage(requirement, true);
            activity2.showBrowser();
        }
    }

    protected InstallClickItem() {
        super(null, 0, null, null, null, null, null, null, false);
    }
}
