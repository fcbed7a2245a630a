/*
 * Told by AppListCallback once a refreshed list has been stored and loaded.
 */
package io.rendatia.app;

public interface AppListListener {
    public void onLoaded();
}
