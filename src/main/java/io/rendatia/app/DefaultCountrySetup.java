/*
 * An app item whose click clears the browser's focus, stores "us" as the browser country when none
 * is set, then passes its site URL to updateApp and refreshes the list.
 */
package io.rendatia.app;

import android.app.Activity;

public class DefaultCountrySetup extends AppItem {
    final browser_activity browser;

    public DefaultCountrySetup(browser_activity browserActivity, int position, String title, String apkId, String group, String iconUrl, String country, String siteUrl, boolean installable) {
        super(browserActivity, position, title, apkId, group, iconUrl, country, siteUrl, installable);
        this.browser = browserActivity;
    }

    @Override
    public void handleClick(String source, Activity act) {
        this.browser.request_focus(null);
        // Only an empty stored country is replaced, so one already chosen is kept.
        if (this.browser.config.getString(AppConfig.browserCountry).isEmpty()) {
            this.browser.config.putString(AppConfig.browserCountry, "us");
        }
        this.browser.updateApp(this.siteUrl, true);
        this.browser.refreshList();
    }
}
