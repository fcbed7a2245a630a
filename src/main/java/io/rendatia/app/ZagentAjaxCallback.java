package io.rendatia.app;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

/**
 * The fallback's try through the zagent proxy; when it answers, the proxy is saved with the
 * configured host, else the next zagent is used next time.
 */
class ZagentAjaxCallback extends AjaxCallback {

    final ResponseDispatcher fallback;
    final AjaxFallbackCallback parent;
    final String zagentIp;

    ZagentAjaxCallback(AjaxFallbackCallback parent, ResponseDispatcher fallback, String zagentIp) {
        this.parent = parent;
        this.fallback = fallback;
        this.zagentIp = zagentIp;
    }

    public void callback(String url, Object json, AjaxStatus status) {
        AjaxHostManager m = parent.manager;
        if (fallback.dispatch(url, (JSONObject) json, status)) {
            m.saveHosts(m.protocol, m.host, zagentIp, m.mode);
            AjaxHostManager.log(5, "ajax zagent " + zagentIp + " " + url);
        } else {
            m.nextZagentIp();
        }
    }
}
