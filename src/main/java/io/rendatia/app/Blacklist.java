/*
 * Lazily created single AppList named blacklist, backed by AppConfig.listBlacklist; only the
 * Context given on the first getInstance call is used.
 */
package io.rendatia.app;

import android.content.Context;

class Blacklist extends AppList {
    private static Blacklist instance = null;

    public Blacklist(Context context) {
        super(context, "blacklist", AppConfig.listBlacklist);
    }

    public static Blacklist getInstance(Context context) {
        if (instance == null)
            instance = new Blacklist(context);
        return instance;
    }
}
