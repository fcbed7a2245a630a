/*
 * Contract for binding a Menu and reporting whether and how many items it has.
 */
package io.rendatia.app;

import android.view.Menu;

public interface MenuProvider {

    void bindMenu(Menu menu);

    boolean hasItems();

    int getCount();
}
