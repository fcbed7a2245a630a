package io.rendatia.app;

import android.view.View;

/**
 * Offers the search engines, or a custom URL. Compile-only placeholder: issue 7 writes it.
 */
class SearchRowClickListener implements View.OnClickListener {
    final web_set_frag fragment;

    SearchRowClickListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
