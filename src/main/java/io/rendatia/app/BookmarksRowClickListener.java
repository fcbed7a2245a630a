/*
 * Starts the embedded browser's SettingsScreen from the fragment's activity with the localized
 * bookmark_settings string as EXTRA_TITLE. The intent is otherwise built like the advanced row's.
 */
package io.rendatia.app;

import android.content.Intent;
import android.view.View;

/**
 * Opens the embedded browser's bookmark settings.
 */
class BookmarksRowClickListener implements View.OnClickListener {
    final web_set_frag fragment;

    BookmarksRowClickListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.activity, acr.browser.lightning.SettingsScreen.class)
                .putExtra(acr.browser.lightning.SettingsScreen.EXTRA_TITLE,
                        fragment.getString(R.string.bookmark_settings)));
    }
}
