package io.rendatia.app;

import android.view.View;

/**
 * Opens the embedded browser's bookmarks. Compile-only placeholder: issue 7 writes it.
 */
class BookmarksRowClickListener implements View.OnClickListener {
    final web_set_frag fragment;

    BookmarksRowClickListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
