package io.rendatia.app;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

/**
 * The fallback's try on the configured host; when it answers, that host is saved.
 */
class DefaultAjaxCallback extends AjaxCallback {

    final ResponseDispatcher fallback;
    final AjaxFallbackCallback parent;

    DefaultAjaxCallback(AjaxFallbackCallback parent, ResponseDispatcher fallback) {
        this.parent = parent;
        this.fallback = fallback;
    }

    public void callback(String url, Object json, AjaxStatus status) {
        if (fallback.dispatch(url, (JSONObject) json, status)) {
            AjaxHostManager m = parent.manager;
            m.saveHosts(m.protocol, m.host, "", m.mode);
            AjaxHostManager.log(5, "ajax default " + url);
        }
    }
}
