/*
 * Cancel handler of the flash dialog. It acts through the switch view instead of the editor, so
 * the row's display and the stored value change together.
 */
package io.rendatia.app;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CompoundButton;

/**
 * Cancelling the flash dialog unchecks the flash switch, which stores "enableflash" 0.
 */
class FlashCancelListener implements DialogInterface.OnCancelListener {
    final web_set_frag fragment;

    FlashCancelListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The flash switch is the only child of its row's setR3 holder.
        ViewGroup holder = (ViewGroup) fragment.getView().findViewById(R.id.setR3);
        ((CompoundButton) holder.getChildAt(0)).setChecked(false);
    }
}
