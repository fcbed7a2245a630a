/*
 * Click listener bound to one menu item. A click on any view it is attached to passes that item to
 * selectItem on the MenuAdapter's host.
 */
package io.rendatia.app;

import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;

class MenuItemClickListener2 implements OnClickListener
{
    final MenuAdapter menuController;
    final MenuItem item;
    
    MenuItemClickListener2(MenuAdapter menuController, MenuItem item)
    {
        this.menuController = menuController;
        this.item = item;
    }
    
    @Override
    public void onClick(View v)
    {
        menuController.host.selectItem(item);
    }
}
