package io.rendatia.app;

import android.view.View;

/**
 * Offers the homepage choices (about:home, about:blank, about:bookmarks or a URL). Compile-only placeholder: issue 7 writes it.
 */
class HomepageRowClickListener implements View.OnClickListener {
    final web_set_frag fragment;

    HomepageRowClickListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
