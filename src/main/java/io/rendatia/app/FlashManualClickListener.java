/*
 * Stores 1 under "enableflash" through the fragment's editor and applies it at once; the automatic
 * choice stores 2 instead.
 */
package io.rendatia.app;

import android.content.DialogInterface;

/**
 * Flash on, played on demand.
 */
class FlashManualClickListener implements DialogInterface.OnClickListener {
    final web_set_frag fragment;

    FlashManualClickListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.editor.putInt("enableflash", 1);
        fragment.editor.apply();
    }
}
