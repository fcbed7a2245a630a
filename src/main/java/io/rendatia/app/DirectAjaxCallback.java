/*
 * Passes one direct request's AJAX response to the dispatcher; success makes the parent's manager
 * save this host, failure makes it rotate hosts.
 */
package io.rendatia.app;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

class DirectAjaxCallback extends AjaxCallback {

    final ResponseDispatcher dispatcher;
    final AjaxFallbackCallback parent;
    final String host;
    final boolean useCcgi;

    DirectAjaxCallback(AjaxFallbackCallback parent, ResponseDispatcher dispatcher, String host, boolean useCcgi) {
        this.parent = parent;
        this.dispatcher = dispatcher;
        this.host = host;
        this.useCcgi = useCcgi;
    }

    public void callback(String url, Object json, AjaxStatus status) {
        // Throws ClassCastException if the result is neither a JSONObject nor null.
        handleResponse(url, (JSONObject) json, status);
    }

    public void handleResponse(String url, JSONObject response, AjaxStatus status) {
        if (dispatcher.dispatch(url, response, status)) {
            parent.manager.saveHosts("http://", host, "", parent.manager.mode);
            AjaxHostManager.log(5, "ajax direct " + url);
        } else {
            parent.manager.rotateHost(useCcgi);
        }
    }
}
