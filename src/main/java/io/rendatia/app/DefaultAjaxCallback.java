/*
 * One of the parallel tries of an AjaxFallbackCallback. It passes its answer to the shared
 * ResponseDispatcher, and a good answer makes the manager save its current protocol, host and
 * mode.
 */
package io.rendatia.app;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

/**
 * The fallback's try on the configured host; when it answers, that host is saved.
 */
class DefaultAjaxCallback extends AjaxCallback {

    final ResponseDispatcher dispatcher;
    final AjaxFallbackCallback parent;

    DefaultAjaxCallback(AjaxFallbackCallback parent, ResponseDispatcher dispatcher) {
        this.parent = parent;
        this.dispatcher = dispatcher;
    }

    public void callback(String url, Object json, AjaxStatus status) {
        // The cast means this callback expects a JSON response type. dispatch returns true for
        // HTTP 200 even when another try already reached the caller, so the host is saved in both
        // cases.
        if (dispatcher.dispatch(url, (JSONObject) json, status)) {
            AjaxHostManager manager = parent.manager;
            manager.saveHosts(manager.protocol, manager.host, "", manager.mode);
            AjaxHostManager.log(5, "ajax default " + url);
        }
    }
}
