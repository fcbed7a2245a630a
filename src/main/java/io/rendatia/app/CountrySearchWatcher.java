/*
 * Text watcher that refilters the CountryListSetup adapter on every edit of the search box. The
 * before and after hooks are empty, so only onTextChanged acts.
 */
package io.rendatia.app;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the country list by what is typed in the search box.
 */
class CountrySearchWatcher implements TextWatcher {
    final CountryListSetup parent;

    CountrySearchWatcher(CountryListSetup parent) {
        this.parent = parent;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The adapter's Filter does the platform's filtering off the UI thread and then publishes
        // the results to the list.
        parent.adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
