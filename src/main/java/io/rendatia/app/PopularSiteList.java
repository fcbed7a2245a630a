/*
 * Holds one lazily created AppList named popular_site over listPopularSite; the context of the
 * first getInstance call builds it, and later contexts are ignored.
 */
package io.rendatia.app;

import android.content.Context;

class PopularSiteList extends AppList {
    private static PopularSiteList instance;
    public static PopularSiteList getInstance(Context context) {
        if (instance == null)
            instance = new PopularSiteList(context);
        return instance;
    }

    private PopularSiteList(Context context) {
        super(context, "popular_site", AppConfig.listPopularSite);
    }
}
