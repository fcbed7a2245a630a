/*
 * Runnable that LoadCountriesTask posts to the UI thread. It installs the click handler, attaches
 * the built adapter to the list view and connects the search field to a text watcher.
 */
package io.rendatia.app;

import android.widget.EditText;

class CountryListSetup implements Runnable {
    final LoadCountriesTask parent;
    final CountryAdapter adapter;

    CountryListSetup(LoadCountriesTask loadCountriesTask, CountryAdapter adapter) {
        this.parent = loadCountriesTask;
        this.adapter = adapter;
    }

    public void run() {
        this.parent.listView.setOnItemClickListener(new CountryClickListener(this));
        this.parent.listView.setAdapter(this.adapter);
        ((EditText) this.parent.rootView.findViewById(R.id.textView1)).addTextChangedListener(new CountrySearchWatcher(this));
    }
}
