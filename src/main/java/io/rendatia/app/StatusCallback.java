/*
 * Told whether any apk rule was found enabled during a rules check.
 */
package io.rendatia.app;

public interface StatusCallback {
    public void onStatus(boolean bUnblockedApps);
}
