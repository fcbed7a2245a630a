/*
 * Handles the server's answer to AppList.refresh. On HTTP 200 the JSON is stored as the list's new
 * cache, the list is rebuilt from it and the listener is told. Any other status is reported as an
 * event named after the list, and the cached data and the listener are left untouched.
 */
package io.rendatia.app;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.net.HttpURLConnection;

import org.json.JSONObject;

class AppListCallback extends AjaxCallback<JSONObject> {
    final AppList owner;
    final AppListListener listener;

    AppListCallback(AppList owner, AppListListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        handleResponse(url, json, status);
    }

    public void handleResponse(String url, JSONObject json,
    AjaxStatus status) {
        if (status.getCode() != HttpURLConnection.HTTP_OK) {
            util.reportEvent(owner.listName + "_err", "http failed " +
                status.getCode() + " " + url);
            return;
        }
        owner.json = json;
        // The cache is written before the reload, so the next AppList built with this key starts
        // from the new data.
        owner.prefs.set(owner.cacheKey, owner.json.toString());
        owner.loadJson(owner.json);
        if (listener != null) {
            listener.onLoaded();
        }
    }
}
