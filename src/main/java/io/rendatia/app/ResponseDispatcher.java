/*
 * Counts failures and delivers inside one synchronized method, so tries finishing on different
 * threads cannot both reach the caller.
 */
package io.rendatia.app;

import com.androidquery.callback.AjaxStatus;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Shared by the parallel tries of one AjaxFallbackCallback (direct host, configured host, zagent):
 * the first good answer reaches the caller's callback, later ones are dropped. When every try
 * has failed, the caller gets the last failure, so its error path runs.
 */
class ResponseDispatcher {
    static final int TRIES = 3;
    final AjaxFallbackCallback parent;
    private boolean delivered;
    private int failures;

    ResponseDispatcher(AjaxFallbackCallback parent) {
        this.parent = parent;
    }

    /**
     * Returns whether this answer was good (HTTP 200), whether or not it was the one delivered.
     */
    synchronized boolean dispatch(String url, JSONObject response, AjaxStatus status) {
        boolean good = status.getCode() == HttpURLConnection.HTTP_OK;
        // Failures short of TRIES are swallowed. For example, failures on tries 1 and 2 return
        // false, while the third failure brings the count to 3 and is delivered if nothing else
        // was. A good answer skips the count.
        if (!good && ++failures < TRIES)
            return false;
        if (!delivered) {
            delivered = true;
            parent.callback.callback(url, response, status);
        }
        // A good answer returns true even when an earlier answer was delivered, which lets that
        // try record its host anyway.
        return good;
    }
}
