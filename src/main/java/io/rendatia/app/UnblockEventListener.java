/*
 * Reacts to setting changes for the unblock activity. An updateApkItem change refreshes the screen
 * only when the new value is true. An openAfterPurchase change replays a click on the current
 * item, and other keys are ignored.
 */
package io.rendatia.app;

class UnblockEventListener extends AbstractSettings {
    final unblock_activity activity;

    UnblockEventListener(unblock_activity activity) {
        this.activity = activity;
    }

    @Override public void onChange(Object setting) {
        handleEvent((ConfigKey)setting);
    }

    public void handleEvent(ConfigKey key) {
        if (key == AppConfig.updateApkItem) {
            if (activity.prefs.getBoolean(AppConfig.updateApkItem)) {
                activity.refresh();
            }
        } else if (key == AppConfig.openAfterPurchase) {
            unblock_activity.current.handleClick(activity.source, activity);
        }
    }
}
