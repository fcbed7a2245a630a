/*
 * The host receives a chosen item and the dismissal, plus two separate boolean states: visibility
 * and open.
 */
package io.rendatia.app;

import android.view.MenuItem;

/**
 * What OverflowMenuPopup reports to the screen that shows it.
 */
public interface MenuCallback {
    public void onMenuItemSelected(MenuItem item);
    public void onMenuDismissed();
    public void onMenuVisibilityChanged(boolean visible);
    public void setOpen(boolean open);
}
