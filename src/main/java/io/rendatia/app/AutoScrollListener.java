/*
 * Advances the overflow popup list's auto-scroll on each animator frame, using elapsed time and
 * the owner's speed, then re-presses whatever item now lies under the stored touch point.
 */
package io.rendatia.app;

import android.animation.TimeAnimator;
import android.view.MotionEvent;
import android.widget.ListPopupWindow;

class AutoScrollListener implements TimeAnimator.TimeListener {
    final AutoScroller owner;

    AutoScrollListener(AutoScroller owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeUpdate(TimeAnimator animation,
                             long totalTime,
                             long deltaTime) {
        final ListPopupWindow popup = owner.host.getPopup();
        if (popup == null || popup.getListView() == null) return;

            // deltaTime is in milliseconds and the remainder carries over in scrollOffset. At
            // speed 100 with 16 ms frames, each tick adds 1.6, so the list moves 2, 1, 2, 1, 2
            // pixels and reaches exactly 8 after five ticks.
            owner.scrollOffset += (deltaTime * 0.001f) * owner.speed;
            final int scroll = Math.round(owner.scrollOffset - owner.scrolledPixels);
            owner.scrolledPixels += scroll;
            popup.getListView().smoothScrollBy(scroll, 0);

            if (!Float.isNaN(owner.targetX) && !Float.isNaN(owner.targetY)) {
                owner.dispatchTouch(Math.round(owner.targetX), Math.round(owner.targetY), MotionEvent.ACTION_DOWN);
            }
    }
}
