/*
 * Forwards a tap on a menu row to the adapter's host, passing the MenuItem that was bound to that
 * row when the listener was made.
 */
package io.rendatia.app;

import android.view.MenuItem;
import android.view.View;

class MenuItemClickListener3 implements View.OnClickListener {
    final MenuAdapter parent;
    final MenuItem item;

    MenuItemClickListener3(MenuAdapter parent, MenuItem menuItem) {
        this.parent = parent;
        item = menuItem;
    }

    @Override public void onClick(View v) {
        parent.host.selectItem(item);
    }
}
