/*
 * AppItem variant for ad entries. If the app is installed, a click launches it with the clicked
 * URL. Otherwise the click clears any forced browser country and loads siteUrl in the in-app
 * browser. It works through its own browser field, not the inherited activity.
 */
package io.rendatia.app;

import android.app.Activity;

public class InstallClickItem extends AppItem {
    browser_activity browser;

    @Override
    public void handleClick(String url, Activity activity) {
        browser.request_focus(null);

        if (util.isInstalled(browser, apkId)) {
            util.logEvent("ad_item_click_open", apkId);
            setState(DownloadState.INIT);
            util.launchApp(browser, apkId, url);
            browser.config.appendValue(AppConfig.openedApk, apkId);
            browser.refreshUi();
        } else {
            util.logEvent("ad_item_click_install", apkId);
            if (!browser.config.getString(AppConfig.browserCountry).isEmpty())
                browser.config.putString(AppConfig.browserCountry, "");
            browser.loadPage(siteUrl, true);
            browser.showBrowser();
        }
    }

    protected InstallClickItem() {
        super(null, 0, null, null, null, null, null, null, false);
    }
}
