package io.rendatia.app;

import android.content.DialogInterface;

/**
 * Cancelling the flash dialog unchecks the flash switch. Compile-only placeholder: issue 7 writes
 * it.
 */
class FlashCancelListener implements DialogInterface.OnCancelListener {
    final web_set_frag fragment;

    FlashCancelListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
