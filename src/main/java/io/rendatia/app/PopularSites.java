/*
 * Single lazily created AppList named popular, whose lookups read fields from the JSON object
 * stored for each id in byId.
 */
package io.rendatia.app;

import android.content.Context;

import org.json.JSONObject;

class PopularSites extends AppList {
    private static PopularSites instance;

    public static PopularSites getInstance(Context context) {
        if (instance == null)
            instance = new PopularSites(context);
        return instance;
    }

    private PopularSites(Context context) {
        super(context, "popular", AppConfig.listPopular);
    }

    public String getDownloadLink(String id) {
        JSONObject json = (JSONObject)byId.get(id);
        // An unknown id gives an empty string, and a known id without dl gives optString's empty
        // default.
        return json == null ? "" : json.optString("dl");
    }

    public String getDisplayName(String id) {
        JSONObject json = (JSONObject)byId.get(id);
        // An unknown id falls back to the id itself, so a name is always returned.
        return json != null ? json.optString("display") : id;
    }

    public String getCountry(String id) {
        JSONObject json = (JSONObject)byId.get(id);
        // Unlike the other getters, an unknown id gives null here.
        return json == null ? null : json.optString("country");
    }

}
