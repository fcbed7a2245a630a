/*
 * Click handler tied to one MenuItem; a click passes that item to menuHandler.host.selectItem.
 */
package io.rendatia.app;

import android.view.MenuItem;
import android.view.View;

class MenuItemClickListener implements View.OnClickListener {
    final MenuAdapter menuHandler;
    final MenuItem item;

    MenuItemClickListener(MenuAdapter menuHandler, MenuItem item) {
        this.menuHandler = menuHandler;
        this.item = item;
    }

    public void onClick(View view) {
        this.menuHandler.host.selectItem(this.item);
    }
}
