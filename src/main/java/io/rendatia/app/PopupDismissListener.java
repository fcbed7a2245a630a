/*
 * Deselects the anchor button when the popup closes and marks the owner's menu as closed.
 */
package io.rendatia.app;

import android.widget.ImageButton;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final OverflowMenuPopup owner;

    PopupDismissListener(OverflowMenuPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        // Only an ImageButton anchor shows a selected state, so other anchor views are left as
        // they are.
        if (owner.popup.getAnchorView() instanceof ImageButton) {
            ((ImageButton) owner.popup.getAnchorView()).setSelected(false);
        }
        owner.callback.setOpen(false);
    }
}
