/*
 * Click handler for a button inside a menu row. It passes its own MenuItem to the adapter's host
 * through invokeItem, apart from the row's own selection.
 */
package io.rendatia.app;

import android.view.MenuItem;
import android.view.View;

/**
 * A button of a menu row acts on its own item and leaves the menu open.
 */
class ButtonClickListener implements View.OnClickListener {
    final MenuAdapter owner;
    final MenuItem item;

    ButtonClickListener(MenuAdapter owner, MenuItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        owner.host.invokeItem(item);
    }
}
