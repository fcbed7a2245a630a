/*
 * Stores 2 under "enableflash". The manual choice stores 1, and cancelling the dialog stores 0
 * through the switch.
 */
package io.rendatia.app;

import android.content.DialogInterface;

/**
 * Flash on, played at once.
 */
class FlashAutoClickListener implements DialogInterface.OnClickListener {
    final web_set_frag fragment;

    FlashAutoClickListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.editor.putInt("enableflash", 2);
        fragment.editor.apply();
    }
}
