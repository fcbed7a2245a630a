/*
 * Row click handler that hands the tap to web_set_frag.showDownloadDialog and keeps no state of
 * its own.
 */
package io.rendatia.app;

import android.view.View;

/**
 * Opens the download location dialog.
 */
class DownloadRowClickListener implements View.OnClickListener {
    final web_set_frag fragment;

    DownloadRowClickListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showDownloadDialog();
    }
}
