package io.rendatia.app;

import android.view.View;

/**
 * Opens the embedded browser's advanced settings. Compile-only placeholder: issue 7 writes it.
 */
class AdvancedRowClickListener implements View.OnClickListener {
    final web_set_frag fragment;

    AdvancedRowClickListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
