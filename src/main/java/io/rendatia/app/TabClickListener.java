/*
 * When clicked, moves the strip's pager to the fixed tab index this listener was built with.
 */
package io.rendatia.app;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final PagerSlidingTabStrip strip;
    final int index;
    TabClickListener(PagerSlidingTabStrip strip, int index) {
        this.strip = strip;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        strip.pager.setCurrentItem(index);
    }
}
