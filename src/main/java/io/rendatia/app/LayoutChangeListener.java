/*
 * One-shot layout listener. It removes itself before starting the popup's enter animations, so
 * later layout passes of the same view do not start them again.
 */
package io.rendatia.app;

import android.view.View;

/**
 * Plays the menu's enter animations once, when its list is first laid out.
 */
class LayoutChangeListener implements View.OnLayoutChangeListener {
    final OverflowMenuPopup popup;

    LayoutChangeListener(OverflowMenuPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        v.removeOnLayoutChangeListener(this);
        popup.startEnterAnimations();
    }
}
