/*
 * Starts the embedded browser's SettingsScreen from the fragment's activity, passing the localized
 * advanced string as EXTRA_TITLE. The bookmarks row builds the same intent with a different title
 * string.
 */
package io.rendatia.app;

import android.content.Intent;
import android.view.View;

/**
 * Opens the embedded browser's advanced settings.
 */
class AdvancedRowClickListener implements View.OnClickListener {
    final web_set_frag fragment;

    AdvancedRowClickListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.activity, acr.browser.lightning.SettingsScreen.class)
                .putExtra(acr.browser.lightning.SettingsScreen.EXTRA_TITLE,
                        fragment.getString(R.string.advanced)));
    }
}
