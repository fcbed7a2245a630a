/*
 * Wraps an AjaxHostManager aimed at the site host, site path and site label. It offers only the
 * four-argument constructor, so callers must choose heavy explicitly.
 */
package io.rendatia.app;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;

import java.util.Map;

/**
 * Same as CcgiRequest but uses siteHosts.
 */
class SiteRequest {
    public SiteRequest(AQuery aq, String cmd, AppConfig settings, boolean heavy) {
        request = new AjaxHostManager(aq, util.getSiteHost(),
            util.getSitePath() + cmd,
            AjaxHostManager.siteHosts, settings, "site", heavy);
    }

    public void send(Map<?,?> params, AjaxCallback<?> callback) {
        request.send(params, callback);
    }

    AjaxHostManager request;
}
