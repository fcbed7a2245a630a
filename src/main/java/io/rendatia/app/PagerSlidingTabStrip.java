package io.rendatia.app;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of tabs over a ViewPager, scrolled along with the pager's pages.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    final LinearLayout tabsContainer;
    ViewPager pager;
    ViewPager.OnPageChangeListener delegatePageListener;
    int currentPosition;
    float currentPositionOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer);
    }

    /**
     * Scrolls so that the tab at position, moved by offset pixels, is at the left edge.
     */
    void scrollToTab(int position, int offset) {
        scrollTo(tabsContainer.getChildAt(position).getLeft() + offset, 0);
    }

    /**
     * Marks the pager's current tab as selected and the others not.
     */
    void refreshTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++)
            tabsContainer.getChildAt(i).setSelected(pager != null && i == pager.getCurrentItem());
    }
}
