package io.rendatia.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Menu icon whose drawable state follows a checked flag and never shows the pressed state.
 */
class AppMenuItemIcon extends ImageView {
    /** State array indicating the menu item is checked */
    private final static int CHECKED_STATE_SET[] = { android.R.attr.state_checked };
    private boolean checked;

    public AppMenuItemIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drawable state is refreshed only when the flag actually changes.
     */
    protected void setChecked(boolean checked) {
        if (checked != this.checked) {
            this.checked = checked;
            // onCreateDrawableState(int) checks whether or not
            // the checked state should be taken into account
            refreshDrawableState();
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // Pressed state is ignored.
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room for state_checked; without it
        // the merge has no free slot.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }
}
