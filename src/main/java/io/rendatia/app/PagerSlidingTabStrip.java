/*
 * Builds one equal-width TextView tab per pager page inside a horizontal LinearLayout and keeps
 * the selection in step with the pager. setViewPager must come first: it registers a
 * TabPageChangeListener, rebuilds the tabs and marks the current one. scrollToTab and refreshTabs
 * read tabsContainer and pager after that. A tap on a tab goes through TabClickListener with its
 * index.
 */
package io.rendatia.app;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, scrolled along with the pager's pages.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The scroll view's only child. It holds the tabs in page order, so child i is page i's tab.
     */
    final LinearLayout tabsContainer;
    ViewPager pager;
    ViewPager.OnPageChangeListener delegatePageListener;
    int currentPosition;
    float currentPositionOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width when the tabs are narrower,
        // so the weighted tabs share the whole width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer);
    }

    /** One tab per page of the pager, titled by its adapter; the strip follows the pager. */
    void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new TabPageChangeListener(this));
        // Clearing the tabs first means another call does not duplicate them.
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.tab_text));
            tab.setOnClickListener(new TabClickListener(this, i));
            // Width 0 with weight 1 gives every tab an equal share of the container's width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        refreshTabs();
    }

    /**
     * Scrolls so that the tab at position, moved by offset pixels, is at the left edge.
     */
    void scrollToTab(int position, int offset) {
        // getLeft is measured within the container, so a tab at 300 px with an offset of 40
        // scrolls to x 340. getLeft is 0 until layout has run.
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
