/*
 * Keeps a PagerSlidingTabStrip in step with its ViewPager. Scrolling updates the strip's position
 * and offset, scrolls the tab row and redraws it. Each event is forwarded to the strip's optional
 * delegate listener and ends with refreshTabs.
 */
package io.rendatia.app;

class TabPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final PagerSlidingTabStrip strip;

    TabPageChangeListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        strip.currentPosition = position;
        strip.currentPositionOffset = positionOffset;

        // Scroll amount is the offset fraction times the current tab's width, so 0.5 of a
        // 200-pixel tab gives 100. A tab view must exist for every pager position.
        strip.scrollToTab(position, (int) (positionOffset * strip.tabsContainer.getChildAt(
                                position).getWidth()));
        strip.invalidate();

        if (strip.delegatePageListener != null) {
            strip.delegatePageListener
                    .onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        strip.refreshTabs();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When scrolling settles, snaps to the current item with no offset.
        if (state == android.support.v4.view.ViewPager.SCROLL_STATE_IDLE) {
            strip.scrollToTab(strip.pager.getCurrentItem(), 0);
        }

        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageScrollStateChanged(state);
        }

        strip.refreshTabs();
    }

    @Override
    public void onPageSelected(int position) {
        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageSelected(position);
        }

        strip.refreshTabs();
    }
}
