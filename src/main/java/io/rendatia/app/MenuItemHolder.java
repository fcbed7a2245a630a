/*
 * View holder that caches a plain row's icon and title views between rebinds.
 */
package io.rendatia.app;

import android.widget.TextView;

/**
 * Row holder of a plain menu item: its icon and title.
 */
class MenuItemHolder {
    public AppMenuItemIcon icon;
    public TextView title;
}
