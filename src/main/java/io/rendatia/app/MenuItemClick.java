/*
 * Click handler bound to one menu item; each click passes that same item to the adapter host's
 * selectItem.
 */
package io.rendatia.app;

import android.view.MenuItem;
import android.view.View;

class MenuItemClick implements View.OnClickListener
{
    @Override
    public void onClick(View view) {
        owner.host.selectItem(menuItem);
    }

    final MenuAdapter owner;
    final MenuItem menuItem;

    MenuItemClick(MenuAdapter owner, MenuItem item) {
        this.owner = owner;
        this.menuItem = item;
    }
}
