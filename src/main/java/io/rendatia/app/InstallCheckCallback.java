/*
 * When the app list finishes loading, reloads popular sites only if the configured list URL
 * differs from the one this callback was created with.
 */
package io.rendatia.app;

class InstallCheckCallback implements AppListListener {
    final browser_activity activity;
    final String url;

    InstallCheckCallback(browser_activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onLoaded() {
        String nextUrl = activity.config.getString(AppConfig.listPopularSite);
        if (!url.equals(nextUrl))
            activity.reloadPopularSites();
    }
}
