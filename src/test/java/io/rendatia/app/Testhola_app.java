/*
 * Assigns AjaxHostManager's static host lists and clears shuffledSiteHosts before super.onCreate,
 * so the app's startup already runs with them.
 */
package io.rendatia.app;

/**
 * Robolectric's test application (it takes Test + the manifest's application class): points the
 * servers' public host lists at loopback, so that no test or run reaches the addresses the code
 * names. A test that serves them sets its own lists after this.
 */
public class Testhola_app extends hola_app {
    @Override
    public void onCreate() {
        AjaxHostManager.siteHosts = AjaxHostManager.ccgiHosts = new String[]{"127.0.0.1:9"};
        AjaxHostManager.zagentIps = new String[]{"127.0.0.1"};
        AjaxHostManager.shuffledSiteHosts = null;
        super.onCreate();
    }
}
