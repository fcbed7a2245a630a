/*
 * AQuery calls back here with the proxied request's result, and the dispatcher decides whether it
 * succeeded. On success the manager keeps its protocol, host and mode and records this zagent. On
 * failure it moves on to the next zagent address.
 */
package io.rendatia.app;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

/**
 * The fallback's try through the zagent proxy; when it answers, the proxy is saved with the
 * configured host, else the next zagent is used next time.
 */
class ZagentAjaxCallback extends AjaxCallback {

    final ResponseDispatcher dispatcher;
    final AjaxFallbackCallback parent;
    final String zagentIp;

    ZagentAjaxCallback(AjaxFallbackCallback parent, ResponseDispatcher dispatcher, String zagentIp) {
        this.parent = parent;
        this.dispatcher = dispatcher;
        this.zagentIp = zagentIp;
    }

    public void callback(String url, Object json, AjaxStatus status) {
        AjaxHostManager manager = parent.manager;
        // ZagentCheckRequest asks AQuery for JSONObject.class, so json is a JSONObject or null
        // here.
        if (dispatcher.dispatch(url, (JSONObject) json, status)) {
            manager.saveHosts(manager.protocol, manager.host, zagentIp, manager.mode);
            AjaxHostManager.log(5, "ajax zagent " + zagentIp + " " + url);
        } else {
            manager.nextZagentIp();
        }
    }
}
