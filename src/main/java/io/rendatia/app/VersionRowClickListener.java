package io.rendatia.app;

import android.view.View;

/**
 * The version row. Compile-only placeholder: issue 7 writes it.
 */
class VersionRowClickListener implements View.OnClickListener {
    final web_set_frag fragment;

    VersionRowClickListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
