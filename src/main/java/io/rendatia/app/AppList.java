/*
 * Holds one named list of app records, fetched from the server and cached as JSON in AppConfig
 * under the list's own key. The constructor loads the cached copy at once so the list is usable
 * offline. refresh asks the server for a fresh copy, and AppListCallback stores it and reloads
 * both views. byId indexes the records by id and items keeps their order.
 */
package io.rendatia.app;

import android.content.Context;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppList {
    private Context appContext;
    private AQuery query;
    AppConfig prefs;

    /**
     * Both collections are rebuilt together by loadJson, so they always hold the same records.
     */
    public HashMap<String, Object> byId;
    public List<Object> items;

    String listName;
    ConfigKey cacheKey;
    JSONObject json;

    public AppList(Context ctx, String listName, ConfigKey cacheKey) {
        appContext = ctx.getApplicationContext();
        prefs = new AppConfig(appContext);
        query = new AQuery(appContext);
        byId = new HashMap<>();
        items = new ArrayList<>();
        this.listName = listName;
        this.cacheKey = cacheKey;
        // When the cached text does not parse, json stays null and the list starts empty until a
        // refresh succeeds.
        try {
            json = new JSONObject(prefs.getString(this.cacheKey));
        } catch (JSONException e) {
        }
        if (json != null) {
            loadJson(json);
        }
    }

    /**
     * Records with no "_id" are skipped. A repeated id overwrites its byId entry but is added to
     * items a second time.
     */
    private void parseItems(JSONArray arr) {
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.optJSONObject(i);
            String id = item.optString("_id");
            if (id.isEmpty())
                continue;
            byId.put(id, item);
            items.add(item);
        }
    }

    /**
     * Two layouts are accepted. The arrays "aff" and "arr" are read in that order, so "aff"
     * records come first in items. Without "arr", every top-level key is taken as an id mapping to
     * its record object.
     */
    void loadJson(JSONObject json) {
        byId.clear();
        items.clear();
        JSONArray aff = json.optJSONArray("aff");
        if (aff != null) {
            parseItems(aff);
        }
        JSONArray arr = json.optJSONArray("arr");
        if (arr != null) {
            parseItems(arr);
        } else {
            for (Iterator<String> it = json.keys(); it.hasNext();) {
                String id = it.next();
                JSONObject item = json.optJSONObject(id);
                byId.put(id, item);
                items.add(item);
            }
        }
    }

    public void refresh(final AppListListener callback) {
        // A debug country override, when set, is sent lowercased. An empty override leaves the
        // country parameter out of the URL.
        String country = prefs.getString(AppConfig.dbgCountry).toLowerCase();
        String url = "/access/apk/" + listName + "/json?"
            + util.urlParam("uuid", BackgroundApkManager.getInstance(appContext).uuid)
            + "&" + util.urlParam("ver", "1.95.942")
            + (country.isEmpty() ? "" : "&" + util.urlParam("country", country));
        // The last SiteRequest argument is false only for the list named "blacklist".
        new SiteRequest(query, url, prefs,
          !listName.equals("blacklist")).send(null, new AppListCallback(this, callback));
    }
}
