/*
 * Passes every item change to the unblock screen's refresh, whichever item changed.
 */
package io.rendatia.app;

/**
 * Refreshes the unblock screen when its item changes.
 */
class UnblockAppItemListener implements AppItemListener {
    final unblock_activity activity;

    UnblockAppItemListener(unblock_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChanged(AppItem item) {
        activity.refresh();
    }
}
