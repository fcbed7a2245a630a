/*
 * Check listener for a menu row's switch. It passes its MenuItem to the adapter's host through
 * invokeItem; the new checked state is not passed on.
 */
package io.rendatia.app;

import android.view.MenuItem;
import android.widget.CompoundButton;

/**
 * The switch of a menu row acts on its item and leaves the menu open.
 */
class MenuItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MenuAdapter owner;
    final MenuItem item;

    MenuItemCheckListener(MenuAdapter owner, MenuItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.host.invokeItem(item);
    }
}
