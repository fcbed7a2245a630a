/*
 * Drives touch-following auto-scroll for the overflow menu popup's list. A TimeAnimator calls
 * AutoScrollListener on each frame. That listener reads speed, scrollOffset and scrolledPixels
 * from here and calls back into dispatchTouch to move the pressed state. reset must run before a
 * session, because it clears the counters and sets the target to NaN, which turns off per-frame
 * pressing until a target is stored. stop releases every pressed view and cancels the animator.
 */
package io.rendatia.app;

import android.animation.TimeAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

@SuppressLint("NewApi")
class AutoScroller {
    private final int touchSlop;
    private final int clickTimeout;
    private final Activity activity;
    final OverflowMenuPopup host;
    private final float fullVelocity;
    private final int scrollSlop;
    private final TimeAnimator animator = new TimeAnimator();
    /**
     * NaN in either coordinate means there is no target, and the frame callback then skips
     * pressing.
     */
    volatile float targetX, targetY;
    float scrollOffset;
    private boolean scrolling;
    /**
     * scrollOffset is the exact distance requested so far, and scrolledPixels is the whole pixels
     * already passed to smoothScrollBy. Their difference is the remainder not yet applied.
     */
    int scrolledPixels;

    volatile float speed;
    private final Rect viewRect = new Rect();
    private final int[] location = new int[2];

    AutoScroller(Activity activity, OverflowMenuPopup host, int scrollSlop) {
        this.activity = activity;
        this.host = host;
        this.scrollSlop = scrollSlop;

        fullVelocity = this.activity.getResources().getDimensionPixelSize(
                R.dimen.auto_scroll_full_velocity);

        animator.setTimeListener(new AutoScrollListener(this));

        // Midpoint of the tap and long-press timeouts; for example, 100 ms and 500 ms give 300 ms.
        this.clickTimeout = (ViewConfiguration.getTapTimeout()
                + ViewConfiguration.getLongPressTimeout()) / 2;
        final ViewConfiguration config = ViewConfiguration.get(activity);
        this.touchSlop = config.getScaledTouchSlop();
    }

    void reset(boolean autoResume) {
        targetX = targetY = Float.NaN;
        scrollOffset = scrolledPixels = 0;
        speed = 0;
        scrolling = false;
        // With autoResume false, the counters are cleared but the animator is neither started nor
        // cancelled.
        if (autoResume) animator.start();
    }

    void stop() {
        // Releases before cancelling, so no view is left pressed once frames stop.
        dispatchTouch(0, 0, 2);
        animator.cancel();
    }

    // action 0 presses the item under (x, y), 1 clicks it, 2 releases all
    final boolean dispatchTouch(int x, int y, int action) {
        boolean result = false;
        final ListView listView = host.getPopup().getListView();
        if (listView != null) {
            // Flattens the rows. A LinearLayout row adds each of its children, and adds itself as
            // well only when none of them is an ImageButton. Any other row is added directly.
            final ArrayList<View> views = new ArrayList<View>();
            for (int i = 0; i < listView.getChildCount(); i++) {
                boolean isMenuItem = false;
                if (listView.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout child = (LinearLayout)listView.getChildAt(i);
                    for (int j = 0; j < child.getChildCount(); j++) {
                        views.add(child.getChildAt(j));
                        if (child.getChildAt(j) instanceof ImageButton) {
                            isMenuItem = true;
                        }
                    }
                }
                if (!isMenuItem) views.add(listView.getChildAt(i));
            }
            for (int i = 0; i < views.size(); i++) {
                final View child = views.get(i);
                // Hit rects are in screen coordinates, so x and y must be too. Disabled or hidden
                // views never hit, and on a press every view that is not hit is set unpressed.
                boolean hit = child.isEnabled() && child.isShown() && (visibleRect(child).contains(x, y));
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        child.setPressed(hit);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (hit) {
                            child.performClick();
                            // True if at least one view was clicked; overlapping views under the
                            // point are all clicked.
                            result = true;
                        }
                        break;
                    case 2:
                        child.setPressed(false);
                        break;
                    default:
                        assert false;
                }
            }
        }
        return result;
    }

    /**
     * Reuses viewRect and location, so the returned Rect is overwritten by the next call.
     */
    private Rect visibleRect(View view) {
        view.getLocalVisibleRect(viewRect);
        view.getLocationOnScreen(location);
        viewRect.offset(location[0], location[1]);
        return viewRect;
    }
}
