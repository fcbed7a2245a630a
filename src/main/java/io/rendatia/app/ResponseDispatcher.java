package io.rendatia.app;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

/**
 * Shared by the parallel tries of one AjaxFallbackCallback: the first good answer reaches the
 * caller's callback, later ones are dropped.
 */
class ResponseDispatcher {
    final AjaxFallbackCallback parent;
    private boolean delivered;

    ResponseDispatcher(AjaxFallbackCallback parent) {
        this.parent = parent;
    }

    /**
     * Returns whether this answer was good (HTTP 200), whether or not it was the one delivered.
     */
    synchronized boolean dispatch(String url, JSONObject response, AjaxStatus status) {
        if (status.getCode() != 200)
            return false;
        if (!delivered) {
            delivered = true;
            parent.callback.callback(url, response, status);
        }
        return true;
    }
}
