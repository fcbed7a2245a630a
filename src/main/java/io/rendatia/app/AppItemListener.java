/*
 * Callback that an object implements to hear of changes to a given AppItem.
 */
package io.rendatia.app;

/**
 * Told when an AppItem changes its state or progress.
 */
public interface AppItemListener {
    public void onItemChanged(AppItem item);
}
